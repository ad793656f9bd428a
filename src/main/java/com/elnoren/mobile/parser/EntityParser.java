package com.elnoren.mobile.parser;

public class EntityParser {
}
