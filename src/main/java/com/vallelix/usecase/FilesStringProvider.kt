/*
 * Builds display text for file views: a breadcrumb path string and a readable file size.
 * formatPath first normalises the path list, shortening long paths and naming an unnamed root,
 * then formatNormalisedPath joins the names with an arrow image span between each pair.
 */
package com.vallelix.usecase

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getDrawableCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.ui.view.customView.CenteredImageSpan
import nl.vallelix.partspoint.R

class FilesStringProvider(private val context: Context) {

    fun formatPath(path: List<FileModel.PathItem>): CharSequence {
        if (path.isEmpty()) {
            return ""
        }

        val normalisedPath = mutableListOf<FileModel.PathItem>()
        // An empty root name is shown as the network title string, keeping the root's eid.
        if (path[0].name.isEmpty()) {
            normalisedPath.add(FileModel.PathItem(path[0].eid, context.getString(R.string.FILE_VIEWER_NETWORK_TITLE)))
        } else {
            normalisedPath.add(path[0])
        }

        // Paths of more than three items collapse to root, "..." and last item; for example A, B,
        // C, D, E becomes A ... E, while A, B, C stays whole.
        if (path.size > 3) {
            normalisedPath.add(FileModel.PathItem("", "..."))
            normalisedPath.add(path[path.size - 1])
        } else {
            normalisedPath.addAll(path.subList(1, path.size))
        }

        return formatNormalisedPath(normalisedPath)
    }

    private fun formatNormalisedPath(normalisedPath: List<FileModel.PathItem>): SpannableStringBuilder {
        val path = SpannableStringBuilder()
        for (i in normalisedPath.indices) {
            path.append(normalisedPath[i].name)
            if (i != normalisedPath.size - 1) {
                // With five spaces appended at length L, the span covers L-3 to L-2, so the arrow
                // replaces the middle space and leaves two spaces on each side.
                path.append("     ")
                context.getDrawableCompat(R.drawable.arrow_right)?.setTintCompat(
                    context.getColorCompat(R.color.silver_chalice)
                )
                path.setSpan(
                    CenteredImageSpan(context, R.drawable.arrow_right),
                    path.length - 2 - 1,
                    path.length - 2,
                    0
                )
            }
        }
        return path
    }

    fun getFileSize(size: Long): String {
        return Formatter.formatFileSize(context, size)
    }

}
