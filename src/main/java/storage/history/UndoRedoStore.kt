package storage.history

/**
 * Undo/redo history that can be reset and saved.
 */
interface UndoRedoStore {
    /**
     * Both paths may be null, and so may the result.
     */
    fun save(path: String?, rootPath: String?): String?
    fun undo()
    /**
     * Redoes a step that undo has taken back.
     */
    fun redo()
    fun reset()
}
