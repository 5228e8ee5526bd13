/*
 * Empty marker interface that MainRouter extends and that declares no members itself.
 */
package com.lordevio.ui.router

interface Router
