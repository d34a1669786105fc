/*
 * Actions for the recipients list: observe stored recipients, or fetch a page from an offset.
 */
package com.vallelix.viewmodel.recipients

sealed class MessageRecipientsListAction {
    data class LoadData(val networkEid: String, val messageEid: String) : MessageRecipientsListAction()
    data class LoadMore(val networkEid: String, val messageEid: String, val offset: Int) : MessageRecipientsListAction()
}
