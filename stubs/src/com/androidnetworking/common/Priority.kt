// STAND-IN for Fast Android Networking (com.androidnetworking), which no registry serves: how
// urgent a request is.
package com.androidnetworking.common

enum class Priority { LOW, MEDIUM, HIGH, IMMEDIATE }
