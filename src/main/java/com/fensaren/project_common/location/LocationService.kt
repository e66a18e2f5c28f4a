/*
 * Requests runtime permissions on behalf of an activity or fragment and passes the outcome to
 * callbacks. Once added as a lifecycle observer, onCreate registers a multiple-permission launcher
 * with the owner's result registry and then stops observing. Results arrive in
 * onPermissionsResult, which calls either the granted callback, with the stored permission and
 * state, or the denied callback. The owner must implement ActivityResultRegistryOwner, or the cast
 * in onCreate throws.
 */
package com.fensaren.project_common.location

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import d2.PermissionDeniedCallback
import d2.PermissionState

open class LocationService : DefaultLifecycleObserver {

    private lateinit var registry: ActivityResultRegistry
    private lateinit var lifecycle: Lifecycle
    private var deniedCallback: PermissionDeniedCallback? = null

    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    private var grantedCallback: ((String?, PermissionState?) -> Unit)? = null
    private var permission: String? = null
    private var permissionState: PermissionState? = null

    fun onPermissionsResult(result: Map<String, Boolean>) {
        // A request counts as granted only when the map is non-empty and every entry is true, so
        // an empty map goes to the denied callback.
        if (result.isNotEmpty() && result.all { it.value }) {
            // The stored permission and state are passed here, not the result map.
            grantedCallback?.invoke(permission, permissionState)
        } else {
            deniedCallback?.onDenied()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // registry and lifecycle are taken from the owner (an activity or fragment) whose lifecycle
        // this observes. The key comes from hashCode, so each instance registers its own entry.
        registry = (owner as ActivityResultRegistryOwner).activityResultRegistry
        lifecycle = owner.lifecycle
        // A registry rejects registration with a LifecycleOwner that is already STARTED, so
        // registering in onCreate keeps it valid.
        permissionLauncher = registry.register(hashCode().toString(), owner, ActivityResultContracts.RequestMultiplePermissions()) {
            onPermissionsResult(it)
        }
        // The registry unregisters the launcher itself when the owner is destroyed, so this
        // observer is not needed after it registers once.
        lifecycle.removeObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    companion object
}
