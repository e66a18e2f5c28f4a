package com.soldania.kds.order.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.soldania.kds.order.OrderViewModel
import com.soldania.kds.setting.SettingActivity
import com.soldania.kds.websocket.model.CustomData
import theme.BaseTextColor
import theme.BaseTextStyle

@Composable
fun MainPage() {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (content, settingButton) = createRefs()
        Box(
            modifier = Modifier.constrainAs(content) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            }
        )
        IconButton(
            onClick = { ActivityUtils.startActivity(SettingActivity::class.java) },
            modifier = Modifier.constrainAs(settingButton) {
                // Pins the settings button 12dp in from the content box's bottom-start corner.
                bottom.linkTo(content.bottom, 12.dp)
                start.linkTo(content.start, 12.dp)
            }
        ) {
            Icon(Icons.Filled.Settings, contentDescription = null)
        }
    }
}

@Composable
fun OrderFilterMenu(viewModel: OrderViewModel) {
    Box {
        // Stores the chosen option in the filter the menu was opened for.
        val onSelect: (Int) -> Unit = { index ->
            viewModel.filterMenuExpanded.value = false
            if (viewModel.filterTarget.value == 0) {
                viewModel.primaryFilter.value = viewModel.filterOptions[index]
            } else {
                viewModel.secondaryFilter.value = viewModel.filterOptions[index]
            }
            viewModel.applyFilter()
        }
        DropdownMenu(
            expanded = viewModel.filterMenuExpanded.value,
            onDismissRequest = { viewModel.filterMenuExpanded.value = false }
        ) {
            viewModel.filterOptions.forEachIndexed { index, option ->
                DropdownMenuItem(onClick = { onSelect(index) }) {
                    Text(text = option.toString())
                }
            }
        }
    }
}

@Composable
fun OrderAbnormalDialog(viewModel: OrderViewModel, data: CustomData) {
    Dialog(onDismissRequest = { viewModel.abnormalDialogVisible.value = false }) {
        Column {
            LazyColumn {
                // One row per dish; an empty dishes list shows only the close button.
                items(data.dishes.size) { i ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = data.dishes[i].name,
                            modifier = Modifier.width(2.dp).weight(1f),
                            style = BaseTextStyle.copy(color = BaseTextColor)
                        )
                        Text(
                            text = "x" + data.dishes[i].quantity,
                            modifier = Modifier.width(28.dp),
                            textAlign = TextAlign.End,
                            style = BaseTextStyle.copy(color = BaseTextColor)
                        )
                    }
                }
            }
            IconButton(onClick = { viewModel.abnormalDialogVisible.value = false }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }
}

@Composable
fun MessageDialog(viewModel: OrderViewModel) {
    // An empty message is the closed state, so dismissing and the close button both clear it.
    Dialog(onDismissRequest = { viewModel.message.value = "" }) {
        Column {
            Text(text = viewModel.message.value)
            IconButton(onClick = { viewModel.message.value = "" }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }
}
