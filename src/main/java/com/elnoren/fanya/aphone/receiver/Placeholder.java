package com.elnoren.fanya.aphone.receiver;

/**
 * Package-private class with no members.
 */
class Placeholder {

}
