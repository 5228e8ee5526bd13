package cn

/**
 * Renders lambdas without Kotlin reflection: the name of the lambda's function interface, with
 * "kotlin.jvm.functions." left off (for example "Function1<java.lang.Integer, java.lang.String>").
 */
public object Reflection {
    private const val FUNCTIONS_PREFIX = "kotlin.jvm.functions."

    fun renderLambdaToString(lambda: FunctionBase<*>): String {
        val result = lambda.javaClass.genericInterfaces.firstOrNull()?.toString() ?: lambda.javaClass.name
        return if (result.startsWith(FUNCTIONS_PREFIX)) result.substring(FUNCTIONS_PREFIX.length) else result
    }
}
