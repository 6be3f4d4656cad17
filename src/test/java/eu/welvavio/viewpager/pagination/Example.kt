/*
 * Runs a desktop window in which the pager's state drives the dot indicator below it. On each
 * recomposition the indicator receives the page count, the settled page, the target page and the
 * swipe fraction.
 */
package eu.welvavio.viewpager.pagination

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

// Twelve pages and their dots, five at a time.
fun main() = application {
    Window(::exitApplication) {
        val state = rememberPagerState { 12 }
        Column {
            HorizontalPager(state, Modifier.size(300.dp, 200.dp)) { BasicText("Page ${it + 1}") }
            // Reading these pager values during composition makes the indicator recompose while
            // the pager scrolls.
            HorizontalDotPagerIndicatorWrapper(state.pageCount, state.currentPage, state.targetPage, state.currentPageOffsetFraction, limit = 5)
        }
    }
}
