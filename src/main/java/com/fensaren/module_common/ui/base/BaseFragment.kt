/*
 * Base for fragments whose UI is a single Compose tree from content(). onCreate registers a
 * lifecycle logger and calls initData, and onCreateView builds a ComposeView and then calls
 * initView and initListeners. onResume and onHiddenChanged together call onRevisible whenever the
 * fragment shows again after its first resume.
 */
package com.fensaren.module_common.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleEventObserver
import app.garverix.logLifecycle

abstract class BaseFragment : Fragment() {
    private val lifecycleObserver = LifecycleEventObserver { source, event ->
        logLifecycle(event.name)
    }
    private var resumed = false

    @Composable
    abstract fun content()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(lifecycleObserver)
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                content()
            }
            // Runs right after setContent, while the new view is not yet attached to a window.
            initView()
            initListeners()
        }
    }

    override fun onDestroy() {
        lifecycle.removeObserver(lifecycleObserver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun initData() {}
    open fun initView() {}
    open fun initListeners() {}

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Showing a hidden fragment does not itself resume it, so onResume is called here by
            // hand to reach onRevisible.
            onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume only sets the flag, and every later one, including re-shows, calls
        // onRevisible.
        if (resumed) {
            onRevisible()
        } else {
            resumed = true
        }
    }

    open fun onRevisible() {

    }

    override fun setArguments(args: Bundle?) {
        try {
            super.setArguments(args)
        } catch (e: Exception) {
            // Failures while setting arguments are ignored on purpose
        }
    }

}
