// Stand-in for Microsoft Clarity (com.microsoft.clarity.models.LogLevel).
package com.microsoft.clarity.models;

public enum LogLevel {
    None
}
