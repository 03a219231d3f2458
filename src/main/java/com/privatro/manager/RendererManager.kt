package com.privatro.manager

/**
 * The renderers the launcher can start the game with, by id, each with the label shown to the
 * player.
 */
object RendererManager {

    data class Renderer(val id: String, val name: String)

    val renderers: List<Renderer> = listOf(
        Renderer("e7b90ed6-e518-4d4e-93dc-5c7133cd5b31", "自动选择"),
        Renderer("acaf8100-bbaf-4d68-b30d-38bf42fcd640", "通用 OpenGL 渲染器"),
        Renderer("18d93f17-ff53-a319-fa61-58709a77bf87", "Vulkan 渲染器"),
        Renderer("f7e985d8-6d4c-f63c-d9f1-06074dab823a", "旧版兼容渲染器"),
    )

    /** An unknown id gives a renderer named by the id itself. */
    fun getRenderer(id: String): Renderer = renderers.firstOrNull { it.id == id } ?: Renderer(id, id)
}
