/*
 * First-in first-out queue over a list. enqueue appends at the end, while dequeue and peek read
 * index 0 and return null when the queue is empty.
 */
package com.lanvavel.moonlight.utils

class Queue<T> {
    val elements: MutableList<T> = mutableListOf()

    fun enqueue(item: T) = this.elements.add(item)

    fun dequeue(): T? = if(!this.isEmpty()) this.elements.removeAt(0) else null

    fun peek(): T? = if(!this.isEmpty()) this.elements[0] else null

    fun count(): Int = this.elements.size

    fun isEmpty(): Boolean = this.elements.isEmpty()

    override fun toString(): String = this.elements.toString()
}
