/*
 * Launches the server script in a separate java process on a port just found free, then blocks
 * until that process prints its first line. Only after that does it publish the URL, and the
 * property then makes any later call return at once.
 */
package ru.dorsator.market

import java.net.ServerSocket

/**
 * Starts stubs/CatalogServer.java once per JVM on a free loopback port and points
 * BuildConfig.SWAN_API_BASE_URL at it; call it before the app's classes first load.
 */
fun startCatalogStub() {
    if (System.getProperty("swan.api.base.url") != null) return
    val port = ServerSocket(0).use { it.localPort }
    val java = System.getProperty("java.home") + "/bin/java"
    val server = ProcessBuilder(java, "stubs/CatalogServer.java", "$port").redirectErrorStream(true).start()
    Runtime.getRuntime().addShutdownHook(Thread(server::destroy))
    println(server.inputStream.bufferedReader().readLine()) // its first line says it listens
    System.setProperty("swan.api.base.url", "http://127.0.0.1:$port")
}
