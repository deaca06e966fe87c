package com.melnolio.delivery.services

class YoutubeParserService {
    /**
     * Returns everything after the first matching prefix, query parameters included. Input that
     * matches no pattern is returned unchanged.
     */
    fun getId(url: String): String {
        val regExps: List<Regex> = listOf(
            """https:\/\/www.youtube.com\/watch\?v=(.*)""".toRegex(),
            """https:\/\/www.youtube.com\/embed\/(.*)""".toRegex(),
            """https:\/\/youtu.be/(.*)""".toRegex(),
        )
        return regExps
            .mapNotNull {
                it
                    .find(url)
                    ?.groupValues
                    ?.get(1)
            }
            .firstOrNull() ?: url
    }
}
