/*
 * Builds a settings screen from Compose pieces: a title bar, a scrolling form, a cancel/confirm
 * row and a save-notice dialog, which SettingPage stacks together. Each composable gets
 * SettingViewModel through viewModel() with no key, so within one ViewModelStoreOwner they all
 * share one instance and its fields (appName, startMinute, endMinute, the two option lists, the
 * expanded flags, enabledState, exitDialogState). The form writes straight into that shared state,
 * and confirm hands it to saveSetting along with the activity. The two minute pickers limit each
 * other: a yellow choice rebuilds the red options above it, and a red choice rebuilds the yellow
 * options below it.
 */
package app.setting.ui

import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.dialog.renderCommonDialog
import app.common.dialog.Switcher
import theme.AppColors
import theme.AppShapes
import theme.AppTypography
import com.blankj.utilcode.util.ActivityUtils
import com.soldania.kds.R
import com.soldania.kds.login.LoginViewModel
import com.soldania.kds.setting.SettingViewModel

/**
 * The dialog shows while exitDialogState is true, which the back arrow sets when hasChanges()
 * reports edits. Confirm clears the flag and finishes the activity without calling saveSetting, so
 * pending edits are dropped. Cancel and dismiss only clear the flag, which leaves the user on the
 * screen.
 */
@Composable
fun SaveNoticeDialog() {
    // The cast needs the composition's context to be the Activity itself; any other Context fails
    // with ClassCastException.
    val activity = LocalContext.current as Activity
    val settingViewModel: SettingViewModel = viewModel()
    val openDialog: Boolean = settingViewModel.exitDialogState.value
    renderCommonDialog(
        visible = openDialog,
        title = stringResource(R.string.notice),
        message = stringResource(R.string.setting_save_tip),
        confirmText = stringResource(R.string.common_confirm),
        cancelText = stringResource(R.string.common_cancel),
        onConfirm = {
            settingViewModel.exitDialogState.value = false
            ActivityUtils.finishActivity(activity)
        },
        onCancel = { settingViewModel.exitDialogState.value = false },
        onDismissRequest = {
            settingViewModel.exitDialogState.value = false
        })
}

/**
 * Draws a divider above a 72dp row of two equal 205dp buttons. Confirm does not finish the
 * activity here; anything that happens after saving is left to saveSetting.
 */
@Composable
fun SettingBottom() {
    val activity = LocalContext.current as Activity
    val settingViewModel: SettingViewModel = viewModel()
    Divider(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        color = AppColors.divider()
    )
    Row(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            .fillMaxWidth()
            .height(72.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Cancel leaves through ActivityUtils.finishActivity without checking hasChanges, unlike the
        // back arrow in the title bar.
        Box(
            modifier = Modifier
                .clip(AppShapes.small())
                .height(40.dp)
                .width(205.dp)
                .border(1.dp, AppColors.primary(), AppShapes.small())
                .clickable {
                    ActivityUtils.finishActivity(activity)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.common_cancel),
                style = AppTypography.body().copy(color = AppColors.primary())
            )
        }
        // Padding comes before clip and background, so the 10dp gap between the buttons is neither
        // filled nor clickable.
        Box(
            modifier = Modifier
                .padding(start = 10.dp)
                .clip(AppShapes.small())
                .height(40.dp)
                .width(205.dp)
                .background(AppColors.primary())
                .clickable {
                    // The activity is passed in, so saveSetting gets the screen it was called
                    // from.
                    settingViewModel.saveSetting(activity)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.common_confirm),
                style = AppTypography.body().copy(color = Color.White)
            )
        }
    }
}

/**
 * Declared on ColumnScope so that weight(1f) can take the height left between the title bar and
 * the bottom row. verticalScroll comes after weight, so the form scrolls inside that fixed space
 * rather than pushing the bottom row down.
 */
@Composable
fun ColumnScope.SettingContent() {
    val settingViewModel: SettingViewModel = viewModel()
    // Modifier order matters here: the first padding leaves a strip of page background around the
    // card, then the white fill is drawn, then the second horizontal padding insets the content
    // inside the white area.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .background(Color.White)
            .fillMaxWidth()
            .weight(1f)
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = stringResource(R.string.setting_basic_info),
            modifier = Modifier.padding(top = 24.dp),
            style = AppTypography.headline().copy(color = AppColors.textPrimary())
        )
        Text(
            text = stringResource(R.string.setting_device_name),
            modifier = Modifier.padding(top = 24.dp),
            style = AppTypography.subtitle().copy(color = AppColors.textPrimary())
        )
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .border(1.dp, AppColors.borderColor(), AppShapes.small())
                .width(420.dp)
                .height(40.dp)
                .background(AppColors.surface(), AppShapes.small())
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // Because readOnly is true, typing never triggers onValueChange, so the field only
            // displays appName. The bare decorationBox draws no label or placeholder, and the 40dp
            // end padding keeps text away from the right edge.
            BasicTextField(
                value = settingViewModel.appName.value,
                onValueChange = { settingViewModel.appName.value = it },
                modifier = Modifier.fillMaxWidth().padding(end = 40.dp),
                readOnly = true,
                textStyle = AppTypography.body().copy(color = AppColors.textPrimary()),
                singleLine = true,
                maxLines = 1,
                cursorBrush = SolidColor(AppColors.textPrimary()),
                decorationBox = { innerTextField -> innerTextField() },
            )
        }
        Text(
            text = stringResource(R.string.setting_time_alert),
            modifier = Modifier.padding(top = 40.dp),
            style = AppTypography.headline().copy(color = AppColors.textPrimary())
        )
        Text(
            text = stringResource(R.string.setting_activate_time),
            modifier = Modifier.padding(top = 24.dp),
            style = AppTypography.subtitle().copy(color = AppColors.textPrimary())
        )
        // The yellow picker shows startMinute but offers endMinuteOptions, the values below the
        // current red minute. Its callback gets an index into that list, not a minute value.
        TimerChooseItemView(
            color = AppColors.warning(),
            titleRes = R.string.setting_yellow_time,
            selectedValue = settingViewModel.startMinute.value,
            expanded = settingViewModel.visibleState.value,
            onDismissRequest = { settingViewModel.visibleState.value = false },
            timeArray = settingViewModel.endMinuteOptions,
            onExpandedChange = { settingViewModel.visibleState.value = it }
        ) { position ->
            settingViewModel.startMinute.value = settingViewModel.endMinuteOptions[position]

            // This rebuilds the red choices as startMinute+1 through 60. For example, yellow 5
            // gives red options 6..60, which is 55 entries. A yellow value picked from this menu
            // is at most 59, so the red list always keeps at least 60.
            settingViewModel.startMinuteOptions.clear()
            var index = settingViewModel.startMinute.value + 1
            // The bound of 61 makes 60 the largest selectable red minute.
            while (index < 61) {
                settingViewModel.startMinuteOptions.add(index)
                index++
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The red picker shows endMinute and offers startMinuteOptions. It has its own expanded
        // flag, dialogState, so the two menus open independently.
        TimerChooseItemView(
            color = AppColors.alert(),
            titleRes = R.string.setting_red_time,
            selectedValue = settingViewModel.endMinute.value,
            expanded = settingViewModel.dialogState.value,
            onDismissRequest = { settingViewModel.dialogState.value = false },
            timeArray = settingViewModel.startMinuteOptions,
            onExpandedChange = { settingViewModel.dialogState.value = it }
        ) { position ->
            settingViewModel.endMinute.value = settingViewModel.startMinuteOptions[position]

            // This rebuilds the yellow choices as 1 through endMinute-1. For example, red 10 gives
            // yellow options 1..9. Each picker rebuilds only the other one's list, so its own list
            // and selection stay valid.
            settingViewModel.endMinuteOptions.clear()
            var index = 1
            while (index < settingViewModel.endMinute.value) {
                settingViewModel.endMinuteOptions.add(index)
                index++
            }
        }
        Row(
            modifier = Modifier
                .padding(top = 24.dp)
                .width(420.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)){
                Text(
                    text = stringResource(R.string.setting_play_sound),
                    style = AppTypography.subtitle().copy(color = AppColors.textPrimary())
                )
                Text(
                    text = stringResource(R.string.setting_new_orders_arrive),
                    modifier = Modifier.padding(top = 8.dp),
                    style = AppTypography.caption().copy(color = AppColors.textHint())
                )
            }
            // The switch only writes enabledState; nothing is stored until the confirm button
            // calls saveSetting.
            Switcher(width = 54.dp,
                height = 30.dp,
                checked = settingViewModel.enabledState.value,
                onCheckedChange = {
                    settingViewModel.enabledState.value = it
                })
        }

    }
}

/**
 * Column order fixes the layout: title, weighted content, then bottom row. navigationBarsPadding
 * keeps the bottom row clear of the system navigation bar.
 */
@Composable
fun SettingPage() {
    Column(modifier = Modifier
        .background(AppColors.background())
        .navigationBarsPadding()) {
        SettingTitleView()
        // SettingContent needs the ColumnScope that this Column supplies.
        SettingContent()
        SettingBottom()
    }
    // The dialog is composed after the Column, outside its layout, so it takes no slot in the
    // stacked content.
    SaveNoticeDialog()
}

/**
 * Draws a 52dp bar holding the back arrow, the title, a version label and a sign-out button. It
 * uses LoginViewModel for sign-out and SettingViewModel for the unsaved-change check.
 */
@Composable
fun SettingTitleView(){
    val activity = LocalContext.current as Activity
    val loginVM: LoginViewModel = viewModel()
    val settingViewModel: SettingViewModel = viewModel()
    Row(modifier = Modifier
        .height(52.dp)
        .fillMaxWidth()
        .background(Color.White)
        .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = null,
            modifier = Modifier
                .width(18.dp)
                .fillMaxHeight()
                .clickable{
                    // Leaving with unsaved changes opens the save notice rather than exiting;
                    // otherwise ActivityUtils.finishActivity runs at once, just as the cancel button does.
                    if (settingViewModel.hasChanges()) {
                      //  show save dialog
                        settingViewModel.exitDialogState.value = true
                    }else{
                        ActivityUtils.finishActivity(activity)
                    }
                },
            contentScale = ContentScale.FillWidth,
        )
        Text(
            text = stringResource(R.string.setting),
            modifier = Modifier.padding(start = 3.dp),
            style = AppTypography.headline().copy(color = AppColors.textPrimary())
        )
        Spacer(modifier = Modifier.weight(1f))
        // The version shown is a fixed literal appended to the resource label, so it must be
        // edited by hand.
        Text(
            text = stringResource(R.string.app_version) + " 1.0.3",
            style = AppTypography.label().copy(color = AppColors.primary())
        )
        Spacer(modifier = Modifier.width(8.dp))
        Box(
            modifier = Modifier
                .padding(end = 16.dp)
                .width(72.dp)
                .height(32.dp)
                .border(1.dp, AppColors.primary(), AppShapes.small())
                .clickable{
                    // Sign-out calls logout(true) directly, skipping the hasChanges() check that
                    // the back arrow makes.
                    loginVM.logout(true)
                },
            contentAlignment = Alignment.Center,
        ){
            Text(
                text = stringResource(R.string.sign_out),
                style = AppTypography.label().copy(color = AppColors.primary())
            )
        }
    }
}

/**
 * Stateless row made of a 24dp colour swatch, a title and a dropdown that shows selectedValue
 * followed by the minute unit. Whether the menu is open and which value is chosen both live with
 * the caller. onTimeValueChange receives an index into timeArray, not the minute itself.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TimerChooseItemView(
    color: Color,
    @StringRes titleRes: Int,
    selectedValue: Int,
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    timeArray: List<Int>,
    onExpandedChange: (Boolean) -> Unit,
    onTimeValueChange: (Int) -> Unit,
) {
    Row(
        modifier = Modifier
            .height(40.dp)
            .width(420.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(24.dp)
                .background(color, AppShapes.small())
        )
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.padding(start = 8.dp),
            style = AppTypography.body().copy(color = AppColors.textSecondary())
        )
        // weight(1f) takes all the free width, which pushes the dropdown to the right end of the
        // 420dp row.
        Spacer(
            modifier = Modifier
                .width(10.dp)
                .weight(1f)
        )

        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = onExpandedChange
        ) {
            Row(
                modifier = Modifier
                    .height(40.dp)
                    .width(140.dp)
                    .border(1.dp, AppColors.borderColor(), AppShapes.small())
                    .background(AppColors.surface(), AppShapes.small())
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = selectedValue.toString() + " " + stringResource(R.string.min),
                    modifier = Modifier.weight(1f),
                    style = AppTypography.body().copy(color = AppColors.textPrimary())
                )
                Image(
                    painter = painterResource(R.drawable.filter_arrow_down),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp, end = 12.dp)
                        .size(16.dp)
                )
            }
            // This is worked out again on each recomposition. indexOf returns -1 when
            // selectedValue is not in timeArray, and that -1 is passed on unchanged.
            val selectedIndex = timeArray.indexOf(selectedValue)
            // this is the ExposedDropdownMenuBoxScope, handed to TimeOptionsMenu as its first
            // argument.
            TimeOptionsMenu(this, expanded, onDismissRequest, timeArray, { position ->
                onTimeValueChange(position)
                // After forwarding the choice, the menu is closed; at both call sites
                // onDismissRequest sets that picker's expanded flag to false.
                onDismissRequest()
            }, selectedIndex)
        }
    }
}
