/*
 * Round-trip tests for the protobuf messages. The test builds wire bytes by hand with
 * CodedOutputStream and parses them with each message type. It checks the parsed fields, and
 * through same() checks that serializing gives the identical bytes back.
 */
package messages

import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.MessageLite
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test

class MessagesRoundTripTest {

    private fun bytes(write: CodedOutputStream.() -> Unit): ByteArray {
        val out = ByteArrayOutputStream()
        // CodedOutputStream buffers its writes, so without flush the array could come out short or
        // empty.
        CodedOutputStream.newInstance(out).apply { write() }.flush()
        return out.toByteArray()
    }

    /** Serializing what was parsed gives the same bytes back (fields written in number order). */
    private fun <T : MessageLite> same(input: ByteArray, message: T): T {
        assertArrayEquals(input, message.toByteArray())
        return message
    }

    @Test
    fun eachMessageParsesItsFieldsAndWritesThemBack() {
        val blob = ByteString.copyFromUtf8("chunk-1")
        // FileInfo declares no fields; one unknown field shows it was parsed and kept.
        val info = bytes { writeString(9, "file.bin") }

        val chunk = bytes { writeBytes(1, blob) }
        assertEquals(blob, same(chunk, DataChunk.parseFrom(ByteString.copyFrom(chunk))).data)

        val response = bytes {
            writeInt32(1, 7)
            // Field 2 is a nested error message, written as the length-delimited bytes of its own
            // encoding.
            writeBytes(2, ByteString.copyFrom(bytes { writeInt32(1, 404); writeString(2, "not found") }))
            writeBytes(3, blob)
        }
        same(response, Response.parseFrom(response.inputStream())).also {
            assertEquals(7, it.id)
            assertEquals(404, it.error.code)
            assertEquals("not found", it.error.message)
            assertEquals(blob, it.result)
        }

        val wrapped = bytes { writeBytes(1, ByteString.copyFrom(info)) }
        listOf(
            same(wrapped, InfoMessage.parseFrom(ByteString.copyFrom(wrapped))).info,
            same(wrapped, InfoReply.parseFrom(ByteString.copyFrom(wrapped))).info
        ).forEach {
            // Not the default instance, so the info field was really filled from the wrapped
            // bytes.
            assertNotSame(FileInfo.getDefaultInstance(), it)
            assertArrayEquals(info, it.toByteArray())
        }

        // 1 shl 40 does not fit in 32 bits, so offset must be read and written as a 64-bit value.
        val read = bytes { writeBytes(4, blob); writeBytes(5, ByteString.copyFrom(info)); writeInt64(6, 1L shl 40) }
        same(read, ReadChunk.parseFrom(ByteString.copyFrom(read))).also {
            assertEquals(blob, it.data)
            assertArrayEquals(info, it.info.toByteArray())
            assertEquals(1L shl 40, it.offset)
        }

        val position = bytes {
            writeBool(1, true); writeString(4, "epoch-3"); writeInt64(5, 99L); writeBool(6, true); writeBytes(7, blob)
        }
        // Only fields 1, 4 and 5 are read back; same() still covers fields 6 and 7 through the
        // byte comparison.
        same(position, StreamPosition.parseFrom(ByteString.copyFrom(position))).also {
            assertEquals(true, it.isRecoverable)
            assertEquals("epoch-3", it.epoch)
            assertEquals(99L, it.offset)
        }

        // EmptyMessage's parser must also return the FileInfo bytes unchanged, including their
        // field 9.
        same(info, EmptyMessage.getDefaultInstance().parserForType.parseFrom(info))
    }
}
