/*
 * Holds a response as mutable fields: a Serializable metadata block with limit, offset and total
 * counts plus provider details, and a list of Serializable result entries. Numbers start at zero,
 * strings start empty and the list starts empty.
 */
package com.nortebex.pojos

import com.nortebex.utils.Utils
import java.io.Serializable

class WordItem {
    var metadata: MetadataBean = MetadataBean()
    var results: ArrayList<ResultsBean> = arrayListOf()

    class MetadataBean : Serializable {
        var limit: Int = 0
        var offset: Int = 0
        var total: Int = 0
        var sourceLanguage: String = ""
        var provider: String = ""
    }

    class ResultsBean : Serializable {
        var score: Int = 0
        var type: Int = Utils.TYPE_ITEM
        var matchString: String = ""
        var inflection_id: String = ""
        var matchType: String = ""
        var region: String = ""
        var word: String = ""
        var id: String = ""

        constructor()
        /**
         * The no-arg constructor keeps type at Utils.TYPE_ITEM, while this one replaces it with
         * the caller's value.
         */
        constructor(type: Int) {
            this.type = type
        }
    }
}
