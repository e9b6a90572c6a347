/*
 * Holds a named, serializable set of filters and loads or saves a list of such sets as JSON under
 * the "image_styles" preference key. The filters are kept as one string of serialized filters
 * joined by ";", which setFilters builds and filterList parses back in the same order. loadStyles
 * reads the stored JSON, or a built-in JSON list when nothing is stored, and keeps only styles
 * whose appBuildVersion is not above the given build.
 */
package ua.com.obrovan.filter.impl

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.PreferenceUtils

class FilterStyle {

    @SerializedName("appBuildVersion")
    var appBuildVersion: Long = 0

    @SerializedName("app")
    var app: Boolean = false
        /**
         * Gson writes this field directly while parsing, so loaded styles can still be marked true
         * even though Kotlin code outside the class cannot set it.
         */
        private set

    @SerializedName("name")
    var name: String = ""

    @SerializedName("filters")
    private var filters: String = ""

    /**
     * Parses on every access. An empty filters string still gives one element, "", which is passed
     * to FilterType.fromString.
     */
    val filterList: List<FilterBase>
        get() = this.filters.split(";").map { FilterType.fromString(it) }

    /**
     * Order is kept, so a list [A, B] stored here returns as [A, B] from filterList.
     */
    fun setFilters(filters: List<FilterBase>) {
        this.filters = filters.joinToString(";") {
            it.serialize()
        }
    }

    companion object {
        private val gson = GsonBuilder()
            .create()

        fun loadStyles(buildVersion: Long): List<FilterStyle> {
            return try {
                gson
                    .fromJson<List<FilterStyle>>(
                        PreferenceUtils.getValue(ColorUtils.appContext(), "image_styles",
                            "[{\"app\":true,\"appBuildVersion\":\"1\",\"filters\":\"4|0.23200001;3|1.0879999;9|-0.07;4|0.152;10|-1.2\",\"name\":\"Kyiv\"},{\"app\":true,\"appBuildVersion\":\"1\",\"filters\":\"1|1.108;2|-0.027999999;4|0.8;3|1.136;4|0.368;7|1.06;10|-1.2;5|0.147\",\"name\":\"Munich\"},{\"app\":true,\"appBuildVersion\":\"1\",\"filters\":\"4|0.24800001;7|1.2;6|4300.0;9|-0.042;3|1.08;1|0.988\",\"name\":\"Rome\"},{\"app\":true,\"appBuildVersion\":\"1\",\"filters\":\"6|7200.0;4|0.24;3|1.056;10|-1.2;5|0.147\",\"name\":\"Istanbul\"},{\"app\":true,\"appBuildVersion\":\"1\",\"filters\":\"11|0.032;1|1.12;7|1.03;9|-0.049000002\",\"name\":\"Tokio\"},{\"app\":true,\"appBuildVersion\":\"1\",\"filters\":\"11|0.0;5|0.147;1|1.2939999;1|1.3;1|1.2099999;2|0.076;7|1.26\",\"name\":\"Melbourne\"}]"
                        ),
                        object : TypeToken<List<FilterStyle>>() {}.type
                    )
                    ?.filter {
                        // With buildVersion 0, the built-in styles, which carry version 1, are all
                        // dropped.
                        it.appBuildVersion <= buildVersion
                    }
                    ?.toMutableList()
            } catch (e: Exception) {
                // Any parse or read failure, like a null parse result, falls through to an empty
                // list.
                null
            } ?: arrayListOf()
        }

        fun saveStyles(styles: List<FilterStyle>) {
            PreferenceUtils.putValue(ColorUtils.appContext(), "image_styles", gson.toJson(styles))
        }
    }
}
