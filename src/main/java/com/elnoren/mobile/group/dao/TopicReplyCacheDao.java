package com.elnoren.mobile.group.dao;

/**
 * The store of cached reply pages of topics (the topic screen keeps a reference only).
 */
public class TopicReplyCacheDao {
}
