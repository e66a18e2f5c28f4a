/*
 * View binding whose root is ToastUtils' maximum-width RelativeLayout; getRoot simply returns
 * whatever the public rootView field holds.
 */
package com.soldania.kds.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ToastUtils;

public final class CommonToastViewBinding implements ViewBinding {
  @NonNull
  public ToastUtils.UtilsMaxWidthRelativeLayout rootView;

  @Override
  @NonNull
  public ToastUtils.UtilsMaxWidthRelativeLayout getRoot() {
    return rootView;
  }
}
