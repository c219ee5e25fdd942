/*
 * Lets the user pick a directory with the system document-tree picker, saves its URI in private
 * preferences, takes persistable read and write access to it and passes it to the callback. The
 * launcher is registered at construction, so the manager must be created before the activity
 * starts; openDirectory then launches the picker.
 */
package com.melnonex.jpospay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity

class DirectoryAccessManager(private val activity: FragmentActivity, private val onDirectorySelected: (Uri) -> Unit) {

    private val openDirectoryResult: ActivityResultLauncher<Intent> = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled picker or a missing URI leaves the saved value untouched and does not
            // call the callback.
            val uri = result.data?.data
            if (uri != null) {
                saveUri(uri)
                val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                context.contentResolver.takePersistableUriPermission(uri, takeFlags)
                onDirectorySelected.invoke(uri)
            }
        }
    }

    private val context: Context
        get() = activity

    fun openDirectory() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        openDirectoryResult.launch(intent)
    }

    private fun saveUri(uri: Uri) {
        val sharedPrefs = context.getSharedPreferences("directory_access", Context.MODE_PRIVATE)
        sharedPrefs.edit {
            putString("directory_uri", uri.toString())
        }
    }

    companion object {
        /**
         * Returns null when nothing was saved; it reads the same preference file and key that
         * saveUri writes.
         */
        fun getSavedUri(context: Context): Uri? {
            val sharedPrefs = context.getSharedPreferences("directory_access", Context.MODE_PRIVATE)
            val uriString = sharedPrefs.getString("directory_uri", null)
            return uriString?.let { Uri.parse(it) }
        }
    }
}
