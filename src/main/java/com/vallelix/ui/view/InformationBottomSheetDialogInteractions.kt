package com.vallelix.ui.view

/** What the button listeners of an [InformationBottomSheetDialog] may do with it. */
interface InformationBottomSheetDialogInteractions {
    /**
     * Listeners get only these calls, not the dialog itself.
     */
    fun dismissDialog()
    fun disableButtons()
    fun enableButtons()
}
