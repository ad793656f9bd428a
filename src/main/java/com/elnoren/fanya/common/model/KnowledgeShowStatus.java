/*
 * How a chapter is displayed; Knowledge starts every chapter at OPEN.
 */
package com.elnoren.fanya.common.model;

public enum KnowledgeShowStatus {
LOCK,OPEN,JOB_NOT_OVER,ALREADY_READ,CAN_NOT_LOOK
}
