package dialog

import androidx.compose.ui.unit.dp

/** Space a dropdown menu keeps from the window's top and bottom edges. */
val MenuVerticalMargin = 48.dp
