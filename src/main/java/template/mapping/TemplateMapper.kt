/*
 * Turns parsed template DTOs into domain VideoTemplate objects, replacing missing or unknown
 * values with defaults rather than failing. toVideoTemplates sends each template through
 * toVideoTemplate, which relies on the smaller helpers for items, selection data, media kind and
 * version. Enum-backed strings are matched against the exact constant name, so any spelling or
 * case mismatch falls back to the default.
 */
package template.mapping

import com.lordevio.core.items.Filter
import com.lordevio.ui.video.template.domain.FrameRepeatMode
import com.lordevio.ui.video.template.domain.ProcessingMode
import com.lordevio.ui.video.template.domain.SelectTypeData
import com.lordevio.ui.video.template.domain.SelectVariant
import com.lordevio.ui.video.template.domain.TemplateItemType
import com.lordevio.ui.video.template.domain.TemplateMediaKind
import com.lordevio.ui.video.template.domain.VideoTemplate
import com.lordevio.ui.video.template.domain.VideoTemplateItem
import com.lordevio.ui.video.template.list.repository.dto.SelectVariantDto
import com.lordevio.ui.video.template.list.repository.dto.VideoTemplateDto
import com.lordevio.ui.video.template.list.repository.dto.VideoTemplateItemDto
import com.lordevio.ui.video.template.list.repository.dto.VideoTemplateSelectDataDto
import com.lordevio.ui.video.template.list.repository.dto.VideoTemplatesRootDto

/**
 * An absent or unknown filter name becomes Filter.Original.
 */
fun VideoTemplateItemDto.toFilter(): Filter =
    Filter.values().find { it.name == filter } ?: Filter.Original

fun VideoTemplateSelectDataDto.toSelectType(): ProcessingMode =
    ProcessingMode.values().find { it.name == selectType } ?: ProcessingMode.ByItems

/**
 * The DTO string "Photo" maps to TemplateItemType.Image; any unlisted string becomes Undefined.
 */
fun VideoTemplateItemDto.toItemType(): TemplateItemType =
    when (type) {
        "Video" -> TemplateItemType.Video
        "Photo" -> TemplateItemType.Image
        "Any" -> TemplateItemType.Any
        else -> TemplateItemType.Undefined
    }

/**
 * A missing version is treated as 1.
 */
fun VideoTemplateDto.toVersion(): Int = version ?: 1

/**
 * A missing count becomes 0.
 */
fun SelectVariantDto.toSelectVariant() = SelectVariant(
    count = count ?: 0,
    additionType = toAdditionType()
)

/**
 * The receiver may be null: a template without selection data gets ByItems and no variants.
 */
fun VideoTemplateSelectDataDto?.toSelectTypeData(): SelectTypeData =
    if (this == null) {
        SelectTypeData(
            selectType = ProcessingMode.ByItems,
            variants = emptyList()
        )
    } else {
        SelectTypeData(
            selectType = toSelectType(),
            variants = variants?.map { it.toSelectVariant() }.orEmpty()
        )
    }

/**
 * Unknown or missing addition types get the same result as the explicit "Exact" case.
 */
fun SelectVariantDto.toAdditionType(): FrameRepeatMode = when (additionType) {
    "Exact" -> FrameRepeatMode.Exact
    "DuplicateEverySecond" -> FrameRepeatMode.DuplicateEverySecond
    else -> FrameRepeatMode.Exact
}

fun VideoTemplateDto.toMediaKind(): TemplateMediaKind {
    val countItems = items.size
    val photoItems = items.count { it.toItemType() == TemplateItemType.Image }
    val videoItems = items.count { it.toItemType() == TemplateItemType.Video }
    // Example: items Photo, Photo give OnlyPhoto, and Photo, Video give PhotoAndVideo. An Any or
    // Undefined item also leads to PhotoAndVideo. With zero items all three counts are 0, so the
    // first branch returns OnlyPhoto.
    return when {
        countItems == photoItems -> TemplateMediaKind.OnlyPhoto
        countItems == videoItems -> TemplateMediaKind.OnlyVideo
        else -> TemplateMediaKind.PhotoAndVideo
    }
}

fun VideoTemplateItemDto.toVideoTemplateItem() = VideoTemplateItem(
    type = toItemType(),
    timeStartSec = timeStartSec,
    timeEndSec = timeEndSec,
    filter = toFilter()
)

fun VideoTemplateDto.toVideoTemplate() = VideoTemplate(
    id = id,
    title = title,
    previewImageUrl = previewImageUrl,
    videoUrl = videoUrl,
    audioUrl = audioUrl,
    items = items.map { it.toVideoTemplateItem() },
    selectType = selectDataDto.toSelectTypeData(),
    mediaType = toMediaKind(),
    version = toVersion()
)

fun VideoTemplatesRootDto.toVideoTemplates(): List<VideoTemplate> =
    templates.map { it.toVideoTemplate() }
