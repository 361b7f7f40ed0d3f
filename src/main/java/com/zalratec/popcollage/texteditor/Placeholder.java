/*
 * Empty class with no fields or methods.
 */
package com.zalratec.popcollage.texteditor;

class Placeholder
{
}
