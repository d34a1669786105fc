/*
 * Pins the JSON form of the two time adapters: an Instant as a bare number of whole epoch seconds,
 * a LocalTime as ISO text, JSON null as null in both directions, and an error for input of the
 * wrong kind.
 */
package com.vallelix.api.typeadapter

import com.google.gson.JsonSyntaxException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeParseException

class TypeAdaptersTest {

    private val instants = InstantTypeAdapter()
    private val times = LocalTimeTypeAdapter()

    @Test
    fun instantIsWholeEpochSecondsBothWays() {
        // Fractions are cut, not rounded: 1600000000.999 seconds writes as 1600000000.
        assertEquals("1600000000", instants.toJson(Instant.ofEpochSecond(1_600_000_000, 999_000_000)))
        assertEquals("null", instants.toJson(null))
        assertEquals(Instant.ofEpochSecond(1_600_000_000), instants.fromJson("1600000000"))
        assertNull(instants.fromJson("null"))
    }

    @Test
    fun instantRejectsAString() {
        assertThrows(IllegalStateException::class.java) { instants.fromJson("\"1600000000\"") }
    }

    @Test
    fun localTimeIsIsoTextBothWays() {
        assertEquals("\"13:00\"", times.toJson(LocalTime.of(13, 0)))
        assertEquals("null", times.toJson(null))
        assertEquals(LocalTime.of(13, 0, 5), times.fromJson("\"13:00:05\""))
        assertNull(times.fromJson("null"))
    }

    @Test
    fun localTimeRejectsOtherTexts() {
        assertThrows(DateTimeParseException::class.java) { times.fromJson("\"1 pm\"") }
        // A JSON number where text is expected fails with IllegalStateException, unlike badly
        // shaped text, which fails with DateTimeParseException.
        assertThrows(IllegalStateException::class.java) { times.fromJson("1300") }
    }
}
