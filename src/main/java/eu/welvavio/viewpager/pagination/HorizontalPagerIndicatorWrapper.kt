/*
 * Draws a row of dot indicators for a horizontal pager, showing at most limit dots in a window
 * around the current page. The dots for the current and target pages fade and grow with the scroll
 * offset fraction. All other dots stay faint and small. Each dot's size goes through sizeMorphing,
 * which turns it into padding, a corner radius and the dot's dimensions for a clipped, colored
 * Box.
 */
package eu.welvavio.viewpager.pagination

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * The default sizeMorphing keeps each dot's horizontal footprint at selectedIndicatorSize + 2 *
 * indicatorPadding. An 8dp dot gets 3dp side padding (3+8+3 = 14) and a 10dp dot gets 2dp (2+10+2
 * = 14), so neighbors don't shift as dots resize.
 */
@Composable
fun HorizontalDotPagerIndicatorWrapper(
    pageCount: Int,
    currentPage: Int,
    targetPage: Int,
    currentPageOffsetFraction: Float,
    modifier: Modifier = Modifier,
    indicatorColor: Color = Color.DarkGray,
    unselectedIndicatorSize: Dp = 8.dp,
    selectedIndicatorSize: Dp = 10.dp,
    indicatorPadding: Dp = 2.dp,
    limit: Int = Int.MAX_VALUE,
    sizeMorphing: (Dp) -> MorphedSize = {
        MorphedSize(
            padding = DpRectangle((selectedIndicatorSize + (indicatorPadding * 2) - it) / 2, it / 4),
            cornerSize = it / 2,
            indicator = DpRectangle(it)
        )
    },
) {
    val delta = limit / 2

    // The window takes delta pages before the current one (starting in 0..pageCount - limit) plus
    // the current one itself, e.g. currentPage 5 with limit 5 gives delta 2 and the range 3..5.
    val range = (currentPage - delta).coerceAtMost(pageCount - limit).coerceAtLeast(0)..currentPage
    // when limited, show the pages up to the current one and fill the rest with the following ones
    val actualList: Iterable<Int> = if (limit >= pageCount) {
        // When the limit covers every page, all dots are shown and no window is needed.
        0 until pageCount
    } else {
        val input = mutableListOf<Int>()
        input.addAll(range)

        val offset = currentPage + 1
        // Pads the window with the pages right after the current one until it holds limit entries.
        // For example, pageCount 10, limit 5 and currentPage 0 give range 0..0, then 1..4 is
        // added. At currentPage 9 the range is already 5..9, so nothing is added.
        input.addAll((0 until (limit - input.size)).map { it + offset })

        input
    }

    // The fixed height stops the row from changing height as dots resize.
    Row(
        modifier = modifier
            .wrapContentSize()
            .height(selectedIndicatorSize + (indicatorPadding * 2)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        actualList.forEach { i ->
            val (color, size) = if (currentPage != i && targetPage != i) {
                indicatorColor.copy(alpha = .1f) to unselectedIndicatorSize
            } else {
                val pageOffset = abs(currentPage - i + currentPageOffsetFraction)
                // With currentPage 2 and fraction 0.25, dot 2 has offset 0.25, giving 0.75. Dot 3
                // has offset 0.75, giving 0.25. With the defaults these are 9.5dp and 8.5dp.
                val offsetPercentage = 1f - pageOffset.coerceIn(0f, 1f)

                indicatorColor.copy(alpha = offsetPercentage) to unselectedIndicatorSize + (selectedIndicatorSize - unselectedIndicatorSize) * offsetPercentage
            }
            val morphed: MorphedSize = sizeMorphing(size)
            // Padding comes before clip and background, so it stays transparent spacing around the
            // dot.
            Box(
                modifier = Modifier
                    .padding(
                        horizontal = morphed.padding.width,
                        vertical = morphed.padding.height
                    )
                    .clip(RoundedCornerShape(morphed.cornerSize))
                    .background(color)
                    .width(morphed.indicator.width)
                    .height(morphed.indicator.height)
            )
        }
    }
}

/**
 * Holds one dot's per-side padding, its corner radius and its own width and height.
 */
data class MorphedSize(val padding: DpRectangle, val cornerSize: Dp, val indicator: DpRectangle)

/**
 * Height defaults to the width, giving a square.
 */
data class DpRectangle(val width: Dp, val height: Dp = width)
