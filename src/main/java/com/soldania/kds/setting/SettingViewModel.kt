package com.soldania.kds.setting

import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.soldania.kds.data.login.repository.LoginRepository
import kotlinx.coroutines.launch
import loading.LoadingState
import app.common.dialog.TrafficLightSettings

class SettingViewModel constructor(
    private val loginRepository: LoginRepository,
) : ViewModel(){

    val appName = mutableStateOf("App")//页面当前的名字

    var savedName = ""//记录上一次保存的名字

    val enabledState = mutableStateOf(true)//声音开关当前的状态

    var savedEnabled = false//记录上一次保存的SavedEnabled

    val visibleState = mutableStateOf(false)

    val startMinute = mutableStateOf(15)//记录备菜时间（红黄）

    var savedStartMinute = 0//记录上一次保存的备菜时间（红黄）

    val dialogState = mutableStateOf(false)

    val endMinute = mutableStateOf(30)//记录备菜时间（红绿）

    var savedEndMinute = 0//记录上一次保存的备菜时间（红绿）

    val startMinuteOptions: MutableList<Int> = ArrayList()//黄灯起始时间可供选择的范围

    val endMinuteOptions: MutableList<Int> = ArrayList()//绿灯结束时间可供选择的范围

    val exitDialogState = mutableStateOf(false)//返回时是否弹出弹窗

    /**
     * 加载设置页面初始化数据
     */
    fun loadSettings() {
        // The saved fields are written inside the coroutine, so hasChanges compares against
        // defaults until it finishes.
        viewModelScope.launch {
            //记录页面刚加载就读取出来的数据
            savedName = loginRepository.getDeviceName()
            appName.value = savedName

            savedEnabled = TrafficLightSettings.getOpenSound()
            enabledState.value = savedEnabled

            //初始化备菜状态栏设置
            savedStartMinute = TrafficLightSettings.getYellowTime()
            startMinute.value = savedStartMinute

            savedEndMinute = TrafficLightSettings.getRedTime()
            endMinute.value = savedEndMinute

            // End options (the yellow picker's) run from 1 to the saved red time minus one, and start
            // options (the red picker's) from the saved yellow time plus one to 60. With the defaults
            // yellow 15 and red 30, that gives 1..29 and 16..60. The lists are filled once per call
            // and never cleared.
            for (i in 1 until endMinute.value) {
                endMinuteOptions.add(i)
            }

            for (i in startMinute.value + 1..60) {
                startMinuteOptions.add(i)
            }
        }
    }

    /**
     * 当前状态与上一次保存的状态是否不同
     *
     * @return Boolean
     */
    fun hasChanges(): Boolean {
        // Each current value is compared only with the value saved on the last load or save. An
        // edit changed back to its saved value counts as no change.
        return savedName != appName.value ||
                savedEnabled != enabledState.value ||
                savedStartMinute != startMinute.value ||
                savedEndMinute != endMinute.value
    }

    /**
     * 保存设置
     *
     * @param activity Activity
     */
    fun saveSetting(activity: Activity) {
        viewModelScope.launch {

            //主动记录保存的备菜信息
            savedName = appName.value

            //主动记录保存的声音开关
            savedEnabled = enabledState.value

            // The saved fields are updated before persisting, so a failing write below still
            // leaves hasChanges reporting no change.
            savedStartMinute = startMinute.value
            savedEndMinute = endMinute.value

            //主动记录保存的开关
            TrafficLightSettings.setOpenSound(enabledState.value)

            //主动记录保存的红灯时间
            TrafficLightSettings.setRedTime(endMinute.value)

            //主动记录保存的黄灯时间
            TrafficLightSettings.setYellowTime(startMinute.value)

            // Loading is hidden only after the device name update returns.
            loginRepository.updateDeviceName(appName.value)

            LoadingState.hide()
            ActivityUtils.finishActivity(activity)

        }
    }
}
