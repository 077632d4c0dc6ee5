/*
 * Extends ArrayList so that each overridden mutation reports its effect to registered observers:
 * first onAdded, onRemoved or onClear with the affected items, then onSizeChanged. Methods that
 * return a Boolean notify only when the list actually changed, while clear, removeAt and add at an
 * index notify every time the call completes. Observers live in a hash set, so registering one
 * twice has no extra effect and notification order is not fixed.
 */
package com.belrozo.videobox.util

import us.zoom.proguard.ListObserver

class ZmObservableList<E>() : ArrayList<E>() {


    private val observers = HashSet<ListObserver<E>>()

    override fun add(element: E): Boolean {
        return super.add(element).runIfTrue {
            observers.forEach { observer ->
                observer.onAdded(element)
                observer.onSizeChanged()
            }
        }
    }

    override fun addAll(elements: Collection<E>): Boolean {
        return super.addAll(elements).runIfTrue {
            observers.forEach { observer ->
                observer.onAdded(elements)
                observer.onSizeChanged()
            }
        }
    }

    fun addObserver(observer: ListObserver<E>) {
        observers.add(observer)
    }

    /**
     * Observers are told even when the list was already empty.
     */
    override fun clear() {
        super.clear()
        observers.forEach {
            it.onClear()
            it.onSizeChanged()
        }
    }

    override fun remove(element: E): Boolean {
        return super.remove(element).runIfTrue {
            observers.forEach { observer ->
                observer.onRemoved(element)
                observer.onSizeChanged()
            }
        }
    }

    override val size: Int
        get() = super.size

    override fun removeAll(elements: Collection<E>): Boolean {
        // Captured before removal, since the items are gone afterwards; one entry per item
        // actually removed from this list.
        val removed = filter { elements.contains(it) }
        // The set gives fast membership checks during removal, and observers are notified only if
        // something was removed.
        return super.removeAll(elements.toSet()).runIfTrue {
            observers.forEach {
                it.onRemoved(removed)
                it.onSizeChanged()
            }
        }
    }

    /**
     * An out-of-range index throws from super.removeAt before any observer is called; inside
     * apply, this is the removed element.
     */
    override fun removeAt(index: Int): E {
        return super.removeAt(index).apply {
            observers.forEach {
                it.onRemoved(this)
                it.onSizeChanged()
            }
        }
    }

    fun removeObserver(observer: ListObserver<E>) {
        observers.remove(observer)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        // Collects the items about to be dropped; for example, list [a, b, c] retaining [b] gives
        // removed [a, c].
        val removed = filter { !elements.contains(it) }
        return super.retainAll(elements.toSet()).runIfTrue {
            observers.forEach {
                it.onRemoved(removed)
                it.onSizeChanged()
            }
        }
    }

    private fun forEachObserver(action: (ListObserver<E>) -> Unit) {
        observers.forEach(action)
    }

    override fun add(index: Int, element: E) {
        super.add(index, element)
        observers.forEach {
            it.onAdded(element)
            it.onSizeChanged()
        }
    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        return super.addAll(index, elements).runIfTrue {
            observers.forEach {
                it.onAdded(elements)
                it.onSizeChanged()
            }
        }
    }

    /**
     * Hands back the receiver unchanged, so each override still returns the superclass result.
     */
    private inline fun Boolean.runIfTrue(action: () -> Unit): Boolean {
        if (this) {
            action.invoke()
        }
        return this
    }


}
