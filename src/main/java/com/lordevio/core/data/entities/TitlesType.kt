/*
 * Content categories, each paired with its Russian display title.
 */
package com.lordevio.core.data.entities

enum class TitlesType(val title: String) {
    ALL("Все"), STICKERS("Стикеры"), COMBO("Сеты"), FILTERS("Фильтры"), EFFECTS("Эффекты"), FRAMES("Рамки")
}
