/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.elnoren.fanya.aphone.ui.course;

class EmptyHolder {

}
