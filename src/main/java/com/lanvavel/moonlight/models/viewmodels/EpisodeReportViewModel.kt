/*
 * Builds LiveData lists of replayable chapters from the repository's statistics stream. Each call
 * makes new LiveData: the repository result becomes a Flowable publisher and then LiveData, and
 * each emission is mapped into a chapter list sorted by number.
 */
package com.lanvavel.moonlight.models.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Transformations

import com.lanvavel.moonlight.models.repositories.EpisodeReportRepository

class EpisodeReportViewModel(private val mRepository: EpisodeReportRepository): ApplicationViewModel() {

    /**
     * chapterName defaults to empty and is not set here, so toString returns an empty string until
     * a caller assigns a name.
     */
    class ChapterForReplay(var chapterName: String = "",
                           val chapterNumber: Int,
                           val chapterId: Int,
                           val hasIllustration: Boolean? = null) {
        override fun toString(): String {
            return this.chapterName
        }
    }

    fun getChaptersForReplay(): LiveData<List<ChapterForReplay>> {
        // Schedulers, error fallback response and subscription callbacks come from ApplicationViewModel
        val data = LiveDataReactiveStreams.fromPublisher(
            mRepository.getStatistics().doCustomSubscribe().toFlowable()
        )
        return Transformations.map(data) {
            val chapterList = mutableListOf<ChapterForReplay>()

            // Null data or null previous leaves the list empty.
            it.data?.previous?.forEach { report ->
                if(report.canReplay) {
                    // hasIllustration is true when every id in report.pictures appears among
                    // sucrettePictures' picture ids; an empty pictures list gives true.
                    chapterList.add(
                        ChapterForReplay(
                            chapterNumber = report.episode.number,
                            chapterId = report.episode.id,
                            hasIllustration =
                            report.sucrettePictures.map { p -> p.picture.id }
                                .containsAll(report.pictures.map { p -> p.id })
                        )
                    )
                }
            }

            // sortedBy is stable, so chapters sharing a number keep report order.
            chapterList.sortedBy { c -> c.chapterNumber }
        }
    }
}
