package com.lordevio.ui.router

import app.navigation.ContextRouter

/**
 * The router that screens hosted by a MainRouter activity reach: ContextRouter, made by
 * ContextRouter.getInstance(context, mainRouter).
 */
typealias RouterController = ContextRouter
