/*
 * The app's native library, loaded by MainActivity. It holds no functions: the natives that
 * RemoteACActivity declares, unimplementedStringFromJNI and unimplementData, stay unimplemented.
 */
