package com.lanvavel.moonlight.models.endpoints

/**
 * HomeRepository builds this proxy but calls nothing on it.
 */
interface Home
