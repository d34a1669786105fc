package com.vallelix.viewmodel.delegates.htmlbody

import com.vallelix.viewmodel.rx.Result

/** Results of taps inside an HTML body besides navigation. */
sealed class HtmlBodyResult : Result {
    /** A tapped link is a file, which needs the storage permission to be saved. */
    object RequestStoragePermission : HtmlBodyResult()
}
