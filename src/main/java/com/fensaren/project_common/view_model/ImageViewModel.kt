/*
 * A view model with no state or behaviour of its own.
 */
package com.fensaren.project_common.view_model

import androidx.lifecycle.ViewModel

class ImageViewModel : ViewModel()
