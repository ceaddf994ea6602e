/*
 * Writes one value to the file at this scope's path through PrefsSerializer, and refuses once the
 * scope is closed. The buffered writer and then the raw sink are closed on every path. An error
 * from closing is attached as suppressed to an earlier error, or thrown by itself if there was
 * none.
 */
package unnamed

class ScopedFileWriter(fileSystem: FileSystemAccess, path: FilePath) : WriteScopeBase(fileSystem, path) {
    fun writeFile(value: Any?, continuation: CoroutineFrame): Any? {
        // The closed check comes before the sink is opened, so no file is touched after close.
        if (this.closedFlag.value.get()) {
            throw IllegalStateException("This scope has already been closed.")
        }

        val sink = this.fileSystem.sink(this.path)

        var throwable: Throwable? = null

        try {
            val writer = SinkWriter(FileSink.buffer(sink))
            var writeError: Throwable? = null
            try {
                PrefsSerializer.INSTANCE.writeTo(value, writer)
                sink.flush()
            } catch (e: Throwable) {
                writeError = e
            }

            try {
                writer.close()
            } catch (e: Throwable) {
                if (writeError != null) {
                    ExceptionUtil.addSuppressed(writeError, e)
                } else {
                    writeError = e
                }
            }

            if (writeError != null) {
                throw writeError
            }
        } catch (e: Throwable) {
            throwable = e
        }

        try {
            // The raw sink is closed even when serializing or closing the writer failed, so this
            // method never leaves the file handle open.
            sink.close()
        } catch (e2: Throwable) {
            if (throwable != null) {
                ExceptionUtil.addSuppressed(throwable, e2)
            } else {
                throwable = e2
            }
        }

        if (throwable != null) {
            throw throwable
        }

        return UnitValue.INSTANCE
    }
}
