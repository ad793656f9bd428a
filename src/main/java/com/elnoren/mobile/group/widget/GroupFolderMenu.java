package com.elnoren.mobile.group.widget;

// SHELL (work in progress)
public class GroupFolderMenu  {
  
}
