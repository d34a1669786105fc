/*
 * Shows a delete-confirmation alert whose Delete button runs a callback supplied through
 * setListener, while Cancel only closes the dialog.
 */
package com.vallelix.ui.fragments.tasks

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nl.vallelix.partspoint.R

class DeleteTaskConfirmationDialogFragment : DialogFragment() {

    @Suppress("MemberVisibilityCanPrivate")
    companion object {
        val TAG: String = DeleteTaskConfirmationDialogFragment::class.java.simpleName
    }

    /**
     * Stays null until setListener is called; while null, tapping Delete just closes the dialog
     * and runs nothing else.
     */
    private var deleteClickListener: (() -> Unit)? = null

    /**
     * The button lambda reads deleteClickListener at click time rather than at build time, so
     * setListener may be called before or after the dialog is created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
        dialogBuilder
            .setTitle(getString(R.string.TASK_CONFIRM_DELETE))
            .setMessage(getString(R.string.TASK_CONFIRM_DELETE_BODY))
            .setPositiveButton(getString(R.string.ACTION_DELETE)) { _, _ ->
                deleteClickListener?.invoke()
            }
            .setNegativeButton(getString(R.string.ACTION_CANCEL), null)
        return dialogBuilder.create()
    }

    fun setListener(deleteClickListener: () -> Unit) {
        this.deleteClickListener = deleteClickListener
    }
}
