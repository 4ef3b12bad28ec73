package com.valrevia.smable3

/** What a frame does with its key; sent as its position in this list. */
enum class BleKeyFlag {
    UPDATE, READ, CREATE, DELETE,
}
