/*
 * Renders an action menu for a 3D avatar: a rounded panel holding a scrollable list of actions
 * taken from a Zm3DAvaterActionState, followed by a separate Cancel button. Clicking an action row
 * passes the state's targetItem to that action's onClick, and Cancel calls state.onCancel. Each
 * row hides its text from accessibility and exposes one content description built from a shared
 * button format string, so screen readers announce one button per row.
 */
package us.zoom.feature.videoeffects.ui.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import us.zoom.videomeetings.R

/**
 * Reads actions, targetItem and onCancel from state on each recomposition, so changing the state's
 * actions changes the rows shown.
 */
@Composable
fun ActionMenu(
    state: Zm3DAvaterActionState,
    modifier: Modifier = Modifier
) {
    val items = state.actions
    Column(
        modifier = modifier
            .background(
                colorResource(R.color.zm_v1_gray_1800),
                RoundedCornerShape(16.dp)
            )
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f, fill = false) lets the list grow only into the space left after the spacer
        // and Cancel row, scrolling once the actions overflow that space, while staying as short
        // as its content when there are few actions.
        LazyColumn(
            modifier = Modifier
                .background(
                    colorResource(R.color.zm_v1_gray_1400),
                    RoundedCornerShape(16.dp)
                )
                .fillMaxWidth()
                .weight(1f, fill = false),
        ) {
            // The index is needed only to skip the divider under the last row, since itemsIndexed
            // gives no last-item flag.
            itemsIndexed(items) { index, action ->
                val accessibilityString = stringResource(R.string.zm_accessibility_button_99142, stringResource(action.labelRes))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .padding(horizontal = 12.dp)
                        .clickable {
                            // With a null targetItem the click does nothing; inside run, this is
                            // the non-null target handed to the action.
                            state.targetItem?.run {
                                action.onClick.invoke(this)
                            }
                        }
                        .clearAndSetSemantics {contentDescription = accessibilityString},
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The empty clearAndSetSemantics keeps the label from being read a second time
                    // alongside the parent Box's description.
                    Text(
                        text = stringResource(action.labelRes),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clearAndSetSemantics {},
                        color = colorResource(action.colorRes),
                        fontSize = 16.sp,
                    )
                }
                // Separator between items, none after the last one
                if (index < items.lastIndex) {
                    Divider(
                        modifier = Modifier.padding(horizontal = 12.dp),
                        thickness = 0.5.dp,
                        color = colorResource(R.color.zm_v1_white_alpha9)
                    )
                }
            }
        }
        // The same Cancel string supplies both the visible label and the spoken description, so
        // the two stay in sync.
        val cancelString = stringResource(R.string.zm_btn_cancel)
        val accessibilityString = stringResource(R.string.zm_accessibility_button_99142, cancelString)
        // Separates the Cancel row from the list panel inside the outer column's 12dp padding.
        Spacer(modifier = Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .clickable { state.onCancel() }
                .clearAndSetSemantics {contentDescription = accessibilityString},
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = cancelString,
                modifier = Modifier
                    .align(Alignment.Center)
                    .clearAndSetSemantics {},
                color = colorResource(R.color.zm_v1_white),
                fontSize = 16.sp,
            )
        }
    }
}



@Preview(showBackground = true, showSystemUi = false, locale = "en")
@Composable
fun Preview2() {
    // Uses a default-constructed state, so the preview shows whatever actions that default holds.
    ActionMenu(Zm3DAvaterActionState())
}
