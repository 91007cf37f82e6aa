/*
 * Checks that a game record reads and writes the base record layout followed by one move-flag
 * byte, and what a fresh record built from options holds.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GameRecordTest
{
    @Test
    void writeThenReadKeepsTheMoveFlagAfterTheBaseRecord()
    {
        byte[] text = "bob resigned".getBytes(StandardCharsets.UTF_8);
        // flag, turns, two reserves, description, then the move flag
        ByteBuffer bytes = ByteBuffer.allocate(8 + 2 + text.length + 1);
        bytes.put((byte) 1).putShort((short) 11).put((byte) 2).putShort((short) 8).putShort((short) 7);
        bytes.putShort((short) text.length).put(text).put((byte) 5);

        GameRecord record = new GameRecord();
        assertEquals(bytes.capacity(), record.readFrom(bytes.array(), 0));
        assertEquals(5, record.getMoveFlag());
        // Reserves are numbered from 1, so player 2 gets the second stored value, 7.
        assertEquals(7, record.getReserve(2));
        assertEquals("bob resigned", record.getDescription());
        assertEquals(bytes.capacity(), record.getByteSize());

        // Writing at offset 3 checks that positions are taken from the start passed in, not from
        // zero.
        byte[] written = new byte[record.getByteSize() + 3];
        assertEquals(record.getByteSize(), record.writeTo(written, 3));
        assertArrayEquals(bytes.array(), Arrays.copyOfRange(written, 3, written.length));
    }

    @Test
    void flagZeroIsDescribedAsFlagCaptured()
    {
        GameRecord record = new GameRecord(new GameOptions(GameOptions.BARRAGE, 0));
        assertEquals("Flag captured", record.getDescription());
        assertEquals(-1, record.getMoveFlag());
        // The expected size counts the flag, the turn count, the player count, two reserves, a
        // two-byte string count with no text, and the move flag.
        assertEquals(1 + 2 + 1 + 2 * 2 + 2 + 1, record.getByteSize());
    }
}
