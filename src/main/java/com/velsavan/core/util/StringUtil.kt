/*
 * Two standalone string helpers: joining a collection with a separator, and building a random
 * string of letters and digits.
 */
package com.velsavan.core.util

import kotlin.random.Random

object StringUtil {

    @JvmStatic
    fun join(spliter: String?, elements: Collection<String>?): String {
        // A null collection gives the same result as an empty one: "".
        if (elements == null) return ""
        val builder = StringBuffer()
        with(elements.iterator()) {
            while (hasNext()) {
                val e = next()
                builder.append(e)
                // The separator goes only between elements, so ["a","b"] with "," gives "a,b", and
                // one element gives just that element.
                if (hasNext()) {
                    builder.append(spliter)
                }
            }
        }
        return builder.toString();
    }

    @JvmStatic
    fun genRandom(length: Int): String{
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // Each position draws uniformly from the 62 pooled characters; a length of zero or less
        // gives an empty range and so "".
        return (1..length).map { Random.nextInt(0, chars.size) }.map{ chars[it] }.joinToString("")
    }

}
