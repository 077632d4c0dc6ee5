/*
 * Declares an empty class that has no members and no behavior.
 */
package com.drarezo.camerax.fragments

class Placeholder {
}
