/*
 * Wraps LiveEventBus lookups: the class overload keys the channel by the class's full name, so
 * senders and observers using one class share a channel, while SCORE_UPDATE serves as a plain
 * string key.
 */
package com.elremex.constellation.base.utils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

object LiveEventUtils {

    const val SCORE_UPDATE = "_score_update"
    fun <T> get(eventEntity: Class<T>): Observable<T> {
        return get(eventEntity.name, eventEntity)
    }

    fun <T> get(tag: String, eventEntity: Class<T>): Observable<T> {
        return LiveEventBus.get(tag, eventEntity)
    }

    fun get( tag: String): Observable<Any> {
        return LiveEventBus.get(tag)
    }
}
