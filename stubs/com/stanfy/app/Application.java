/*
 * Stand-in for Stanfy enroscar's com.stanfy.app.Application: a small replacement written for this
 * project. The app only extends it, so it adds nothing to android.app.Application.
 */
package com.stanfy.app;

/**
 * Base application class.
 */
public class Application extends android.app.Application {
}
