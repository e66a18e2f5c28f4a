/*
 * Shows a login screen where the user enters a six-character code, one character per cell, and
 * then taps a button that calls the view model's login. Each cell is a `CodeInputText` whose text
 * is read from and written back to `vm.getCodeDigits()`, so the view model holds the code. The
 * change callback in `LoginPage` keeps each cell to one uppercase character and moves focus:
 * forward after a new character, backward after deletion. It relies on `focusRequesters` and the
 * digit list both having six entries, indexed the same way as the cells.
 */
package login.ui

import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.dialog.CommonCircleLoading
import com.soldania.kds.R
import com.soldania.kds.login.LoginViewModel
import theme.AppColors
import theme.AppShapes
import theme.AppTypography

/**
 * 登录页
 */

@Composable
fun CodeInputText(
    value: String,
    i: Int,
    focusRequester: FocusRequester,
    onValueChange: (String) -> String
) {
    // Local field state starts with the caret after the last character, so a newly typed character
    // is appended and the callback can take it as the last character.
    val textFieldValue = remember { mutableStateOf(TextFieldValue(value, TextRange(value.length))) }

    // When the digit is changed from outside this cell, the field is resynced with the caret at
    // the end. An example is the previous cell writing a placeholder space here.
    if (value != textFieldValue.value.text) {
        textFieldValue.value = TextFieldValue(value, TextRange(value.length))
    }

    Box(
        modifier = Modifier
            .size(60.dp)
            .background(AppColors.codeInputBackground())
            .clip(AppShapes.codeInput()),
        contentAlignment = Alignment.Center,
    ) {
        BasicTextField(
            value = textFieldValue.value,
            onValueChange = {
                textFieldValue.value = it.copy(text = onValueChange.invoke(it.text), selection = it.selection)
            },
            textStyle = AppTypography.codeInput()
                .copy(color = AppColors.codeInputText(), textAlign = TextAlign.Center),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrect = false,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions.Default,
            singleLine = true,
            maxLines = 1,
            modifier = Modifier.focusRequester(focusRequester),
            cursorBrush = SolidColor(AppColors.primary()),
            decorationBox = { innerTextField -> innerTextField() }
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LoginPage() {
    // The cast throws if this page is hosted in a context that is not an Activity. The Activity is
    // passed to vm.login.
    val context = LocalContext.current as Activity
    val vm: LoginViewModel = viewModel()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    // There is one requester per cell, kept by index. They are remembered so that focus moves
    // between the same six objects across recompositions.
    val focusRequesters = remember {
        List(6) {
            FocusRequester()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFFFFFF))
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier
                .padding(top = 162.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = R.string.sign_in_title),
                style = AppTypography.title().copy(color = AppColors.titleText())
            )

            Spacer(
                modifier = Modifier.height(24.dp)
            )

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterHorizontally)
            ) {
                // The range 0..5 must match the six requesters and six code digits. Any other size
                // would index past the end.
                for (i in 0..5) {
                    CodeInputText(vm.getCodeDigits()[i].value, i, focusRequesters[i]) {
                        // Focus advances only when the text actually changed. A selection-only
                        // change reports the same text and does nothing here. The last cell (i =
                        // 5) never advances.
                        if (it.isNotEmpty() && it != vm.getCodeDigits()[i].value && i<5) {
                            // 下一格先放一个空格，输入后取最后一个字符即为新输入
                            if (vm.getCodeDigits()[i + 1].value.isEmpty()) {
                                // After the next cell receives the space, typing "7" there gives "
                                // 7", and taking the last character stores "7". Deleting the lone
                                // space empties that cell and sends focus back.
                                vm.getCodeDigits()[i + 1].value = " "
                            }
                            focusRequesters[i + 1].requestFocus()
                        } else if (it.isEmpty() && i > 0) {
                            // Focus moves back only from cells after the first. Clearing cell 0
                            // leaves focus where it is.
                            focusRequesters[i - 1].requestFocus()
                        }

                        if (it.isEmpty()) {
                            vm.getCodeDigits()[i].value = it
                        } else {
                            // Only the final character is kept and uppercased. For example, "Ab"
                            // is stored as "B", and a single "c" is stored as "C".
                            vm.getCodeDigits()[i].value = it.last().toString().uppercase()
                        }
                        // The stored value is returned so that the text field and the view model
                        // stay identical.
                        vm.getCodeDigits()[i].value
                    }

                }
            }

            Spacer(
                modifier = Modifier.height(16.dp)
            )

            Text(
                text = stringResource(id = R.string.sign_in_tip),
                style = AppTypography.tip().copy(color = AppColors.tipText()),
                textAlign = TextAlign.Center,
            )

            Box(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .height(40.dp)
                    .width(288.dp)
                    .clip(AppShapes.button())
                    .background(AppColors.primary())
                    .clickable {
                        // The code is sent as the current digits in the view model, which this
                        // page has filled in through the cell callbacks.
                        vm.login(context)
                    }
                    .bringIntoViewRequester(bringIntoViewRequester),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(id = R.string.sign_in),
                    style = AppTypography.button().copy(color = Color.White),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    // The loading indicator is composed only while the view model's loading flag is true.
    if (vm.getLoading().value) {
        CommonCircleLoading()
    }

}
