/*
 * Orders files by name case-insensitively using the default locale; compareValues puts a file with
 * a null name before any named file.
 */
package com.belrozo.videobox.repository

import com.belrozo.videobox.view.mm.MMZoomFile
import us.zoom.proguard.LocaleUtil

class FileNameComparator : Comparator<MMZoomFile> {
    override fun compare(p0: MMZoomFile, p1: MMZoomFile): Int {
        val lhsName = p0.fileName?.lowercase(LocaleUtil.getLocalDefault())
        val rhsName = p1.fileName?.lowercase(LocaleUtil.getLocalDefault())
        return compareValues(lhsName, rhsName)
    }
}
