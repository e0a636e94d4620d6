package io.braronex.graphine.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * The path is appended to the module prefix, so "a.png" reads
   * composeResources/io.braronex.graphine.generated.resources/a.png. getUri resolves the same
   * location.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/io.braronex.graphine.generated.resources/$path")

  public fun getUri(path: String): String =
      getResourceUri("composeResources/io.braronex.graphine.generated.resources/$path")
}
