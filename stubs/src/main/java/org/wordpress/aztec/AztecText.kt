// Stand-in for the Aztec editor's text view (org.wordpress.aztec.AztecText), not served here: only the members this app calls.
package org.wordpress.aztec

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import org.xml.sax.XMLReader

/**
 * An EditText that shows HTML through android.text.Html. Images, links and videos in it are
 * tappable: a tap calls the listener set for that kind. Videos are `<video>` tags, and `<img>` tags
 * whose file the [setFileMapping] gives a video mime type; each shows as a play mark.
 */
class AztecText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    interface OnImageTappedListener {
        fun onImageTapped(attrs: AztecAttributes, naturalWidth: Int, naturalHeight: Int)
    }

    interface OnVideoTappedListener {
        fun onVideoTapped(attrs: AztecAttributes)
    }

    interface OnLinkTappedListener {
        fun onLinkTapped(widget: View, url: String)
    }

    /** Marks one video in the text; [attributes] are those of its tag. */
    class VideoSpan(val attributes: AztecAttributes)

    private class ImageAttributesSpan(val attributes: AztecAttributes)

    private var imageTappedListener: OnImageTappedListener? = null
    private var videoTappedListener: OnVideoTappedListener? = null
    private var linkTappedListener: OnLinkTappedListener? = null
    private var fileMimeTypes: Map<String, String> = emptyMap()

    /**
     * Link taps reach the link listener only while this is true. The screens use both this
     * property and [setLinkTapEnabled], so its JVM setter has another name.
     */
    var isLinkTapEnabled = false
        @JvmName("linkTapEnabled") set

    fun setLinkTapEnabled(enabled: Boolean) {
        isLinkTapEnabled = enabled
    }

    /**
     * The text as HTML. Setting it parses and shows the given HTML, like [setHtml]; reading it
     * gives the current text, edits included, as HTML.
     */
    var html: String
        get() = text?.let { Html.toHtml(it, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE) } ?: ""
        @JvmName("html") set(value) = setHtml(value)

    /** The videos in the text, in text order. */
    val videoSpans: List<VideoSpan>
        get() = spansInOrder(VideoSpan::class.java)

    /** The `data-eid` attribute of each video in the text that has one. */
    val videoEids: List<String>
        get() = videoSpans.mapNotNull { it.attributes.getValue(VIDEO_EID_ATTRIBUTE) }

    fun setOnImageTappedListener(listener: OnImageTappedListener?) {
        imageTappedListener = listener
    }

    fun setOnVideoTappedListener(listener: OnVideoTappedListener?) {
        videoTappedListener = listener
    }

    fun setOnLinkTappedListener(listener: OnLinkTappedListener?) {
        linkTappedListener = listener
    }

    fun removeLinkTappedListener() {
        linkTappedListener = null
    }

    /**
     * File names (the last path segment of a src) to mime types. It is read when HTML is set, so
     * it must be set before.
     */
    fun setFileMapping(fileMapping: Map<String, String>) {
        fileMimeTypes = fileMapping.toMap()
    }

    /** Parses [source] as HTML and shows it. */
    fun setHtml(source: String) {
        val tagAttributes = TagAttributes(source)
        val parsed = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, VideoTagHandler(tagAttributes))
        val result = SpannableStringBuilder(parsed)
        result.getSpans(0, result.length, ImageSpan::class.java)
            .sortedBy { result.getSpanStart(it) }
            .forEach { image ->
                val start = result.getSpanStart(image)
                val end = result.getSpanEnd(image)
                val attributes = tagAttributes.next("img")
                    ?: AztecAttributes(mapOf("src" to (image.source ?: "")))
                if (isVideoFile(attributes.getValue("src"))) {
                    result.removeSpan(image)
                    result.replace(start, end, PLAY_MARK)
                    result.setSpan(VideoSpan(attributes), start, start + PLAY_MARK.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    result.setSpan(ImageAttributesSpan(attributes), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        setText(result)
    }

    /** A tap on a video, an image or (while enabled) a link goes to its listener. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP && onTapAt(getOffsetForPosition(event.x, event.y))) {
            return true
        }
        return handled
    }

    private fun onTapAt(offset: Int): Boolean {
        val content = text ?: return false
        if (offset < 0) return false
        content.getSpans(offset, offset, VideoSpan::class.java).firstOrNull()?.let { video ->
            val listener = videoTappedListener ?: return false
            listener.onVideoTapped(video.attributes)
            return true
        }
        content.getSpans(offset, offset, ImageAttributesSpan::class.java).firstOrNull()?.let { image ->
            val listener = imageTappedListener ?: return false
            val drawable = content.getSpans(offset, offset, ImageSpan::class.java).firstOrNull()?.drawable
            listener.onImageTapped(image.attributes, drawable?.intrinsicWidth ?: 0, drawable?.intrinsicHeight ?: 0)
            return true
        }
        content.getSpans(offset, offset, URLSpan::class.java).firstOrNull()?.let { link ->
            val listener = linkTappedListener
            if (!isLinkTapEnabled || listener == null) return false
            listener.onLinkTapped(this, link.url)
            return true
        }
        return false
    }

    private fun isVideoFile(src: String?): Boolean {
        val fileName = src?.substringAfterLast('/') ?: return false
        return fileMimeTypes[fileName]?.startsWith("video/") == true
    }

    private fun <T> spansInOrder(type: Class<T>): List<T> {
        val content: Editable = text ?: return emptyList()
        return content.getSpans(0, content.length, type).sortedBy { content.getSpanStart(it) }
    }

    /** Marks each `<video>` element with a [VideoSpan] over its content, or over a play mark if empty. */
    private class VideoTagHandler(private val tagAttributes: TagAttributes) : Html.TagHandler {
        private var videoStart = -1
        private var videoAttributes: AztecAttributes? = null

        override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
            if (!tag.equals("video", ignoreCase = true)) return
            if (opening) {
                videoStart = output.length
                videoAttributes = tagAttributes.next("video") ?: AztecAttributes()
            } else if (videoStart >= 0) {
                if (output.length == videoStart) output.append(PLAY_MARK)
                output.setSpan(VideoSpan(videoAttributes!!), videoStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                videoStart = -1
                videoAttributes = null
            }
        }
    }

    /**
     * The attributes of the `<img>` and `<video>` tags in an HTML source, handed out in source order
     * per tag name (android.text.Html keeps only an image's src, and none of a video's).
     */
    private class TagAttributes(source: String) {
        private val byTag = HashMap<String, ArrayDeque<AztecAttributes>>()

        init {
            TAG.findAll(source).forEach { tag ->
                val attributes = AztecAttributes()
                ATTRIBUTE.findAll(tag.groupValues[2]).forEach { attribute ->
                    val value = attribute.groups[2]?.value ?: attribute.groups[3]?.value ?: attribute.groups[4]?.value ?: ""
                    attributes.setValue(attribute.groupValues[1].lowercase(), Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString())
                }
                byTag.getOrPut(tag.groupValues[1].lowercase()) { ArrayDeque() }.addLast(attributes)
            }
        }

        fun next(tag: String): AztecAttributes? = byTag[tag]?.removeFirstOrNull()
    }

    private companion object {
        const val PLAY_MARK = "\u25B6"
        const val VIDEO_EID_ATTRIBUTE = "data-eid"
        val TAG = Regex("<(img|video)\\b([^>]*)>", RegexOption.IGNORE_CASE)
        val ATTRIBUTE = Regex("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))")
    }
}
