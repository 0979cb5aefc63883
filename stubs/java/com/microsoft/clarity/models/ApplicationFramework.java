// Stand-in for Microsoft Clarity (com.microsoft.clarity.models.ApplicationFramework).
package com.microsoft.clarity.models;

public enum ApplicationFramework {
    Native
}
