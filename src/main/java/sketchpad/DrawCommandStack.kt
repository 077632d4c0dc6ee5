package sketchpad

import app.sketchpad.SketchCommand

/**
 * The sketch's history: the steps that undo takes back, newest last, and the steps undone that
 * redo brings back.
 */
object DrawCommandStack {
    var undoCommands: MutableList<SketchCommand>? = ArrayList()
    var redoCommands: MutableList<SketchCommand>? = ArrayList()
}
