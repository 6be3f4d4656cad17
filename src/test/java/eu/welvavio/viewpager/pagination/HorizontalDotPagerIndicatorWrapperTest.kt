/*
 * Tests the dot indicator through its pixels. setUp mounts a tagged Box once. Each test passes
 * dots() a composable that replaces the Box's content through state. dots() then captures the Box
 * and measures each dot along its middle row, and the tests compare the results with expected
 * lists ordered left to right.
 */
package eu.welvavio.viewpager.pagination

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test

class HorizontalDotPagerIndicatorWrapperTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Held as state so that dots() can change what is shown without calling setContent again,
     * because the rule's setContent is called only once, in setUp.
     */
    private var content by mutableStateOf<@Composable () -> Unit>({})

    @Before
    fun setUp() = rule.setContent { Box(Modifier.testTag("dots")) { content() } }

    private data class Dot(val color: Color, val width: Int, val height: Int)

    // The dots left to right: each one's centre pixel, and its width and height in pixels (one
    // dp each here), a partly covered edge pixel counting as its share.
    private fun dots(content: @Composable () -> Unit): List<Dot> {
        this.content = content
        val image = rule.onNodeWithTag("dots").captureToImage().toPixelMap()
        val y = image.height / 2
        /**
         * A column counts as part of a dot if its middle-row pixel has any alpha. Each run of # is
         * therefore one dot, so two dots that touch would merge into a single run.
         */
        val row = (0 until image.width).joinToString("") { if (image[it, y].alpha > 0f) "#" else " " }
        return Regex("#+").findAll(row).map { run ->
            val x = (run.range.first + run.range.last) / 2
            val centre = image[x, y]
            // Dividing by the centre pixel's alpha cancels out fading. Eight pixels at alpha 0.5
            // sum to 4, and 4 / 0.5 gives a width of 8, the same as an opaque dot.
            val width = run.range.sumOf { image[it, y].alpha.toDouble() } / centre.alpha
            // Sums the whole column, so this assumes nothing else is drawn above or below the dot.
            val height = (0 until image.height).sumOf { image[x, it].alpha.toDouble() } / centre.alpha
            Dot(centre, width.roundToInt(), height.roundToInt())
        }.toList()
    }

    @Test
    fun drawsADotPerPageWithTheCurrentOneOpaqueAndLarger() {
        val dots = dots { HorizontalDotPagerIndicatorWrapper(3, 1, 1, 0f) }
        assertEquals(listOf(false, true, false), dots.map { it.color.alpha == 1f })
        assertEquals(listOf(8, 10, 8), dots.map { it.width })
    }

    @Test
    fun limitDrawsAWindowAroundTheCurrentPageOrEveryPageThatFits() {
        val window = dots { HorizontalDotPagerIndicatorWrapper(10, 5, 5, 0f, limit = 5) }
        assertEquals(listOf(false, false, true, false, false), window.map { it.color.alpha == 1f })
        val all = dots { HorizontalDotPagerIndicatorWrapper(5, 0, 0, 0f, limit = 5) }
        assertEquals(listOf(true, false, false, false, false), all.map { it.color.alpha == 1f })
        // At the last page the window cannot stay centred, so it ends at the last dot.
        val last = dots { HorizontalDotPagerIndicatorWrapper(10, 9, 9, 0f, limit = 5) }
        assertEquals(listOf(false, false, false, false, true), last.map { it.color.alpha == 1f })
    }

    @Test
    fun swipeFadesAndResizesTheCurrentAndTargetDots() {
        val dots = dots { HorizontalDotPagerIndicatorWrapper(4, 1, 2, .5f) }
        // Halfway through the swipe, the current and target dots both sit near alpha 0.5 and width
        // 9, between the resting width of 8 and the current width of 10.
        assertEquals(listOf(1, 5, 5, 1), dots.map { (it.color.alpha * 10).roundToInt() })
        assertEquals(listOf(8, 9, 9, 8), dots.map { it.width })
    }

    @Test
    fun drawsDotsInTheCallersColourAndShape() {
        val dots = dots {
            HorizontalDotPagerIndicatorWrapper(3, 1, 1, 0f, indicatorColor = Color.Red, sizeMorphing = {
                MorphedSize(DpRectangle(1.dp), it / 2, DpRectangle(it * 2, it))
            })
        }
        // Alpha is reset before the comparison because only the current dot is opaque.
        assertEquals(List(3) { Color.Red }, dots.map { it.color.copy(alpha = 1f) })
        // Each dot is twice as wide as it is tall, which matches DpRectangle(it * 2, it) with it
        // equal to 8 dp for the resting dots and 10 dp for the current one.
        assertEquals(listOf(16 to 8, 20 to 10, 16 to 8), dots.map { it.width to it.height })
    }
}
