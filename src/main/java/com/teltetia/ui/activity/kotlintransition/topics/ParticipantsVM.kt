/*
 * Builds the participant picker for a channel and sends participant changes to the server through
 * TopicsRepository. createSharingObjectList reads the user scope held on TopicAdapter and walks
 * its group, school and section JSON tree. It emits one flat list through sharingsList: headed
 * blocks of groups, schools and sections, then each section's users under a section-name row.
 * While walking, it refills the companion maps that link each section, school and group to the ids
 * of its users, sections and schools. updateChannel runs on the IO dispatcher and reports its
 * outcome only through updateSucceed.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.teltetia.R
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ParticipantsVM: ViewModel() {
    /**
     * Created with the ViewModel; within this class only updateChannel uses it.
     */
    var topicsRepository = TopicsRepository()
    /**
     * Receives the whole rebuilt list at the end of each createSharingObjectList call; nothing is
     * posted if the walk throws partway through.
     */
    var sharingsList = MutableLiveData<MutableList<SharingViewObjectPlus>>()
    /**
     * Holds the repository's true or false, or false when that call throws; callers must observe
     * it to learn the result.
     */
    var updateSucceed = MutableLiveData<Boolean>()

    /**
     * These maps live in the companion object, so they are shared by every instance and survive
     * the ViewModel; each createSharingObjectList call clears the user sets and adds to the others.
     */
    companion object{
        var groupesHash = HashMap<String, String>()
        var sectionHash = HashMap<String, String>()
        var schoolsHash = HashMap<String, String>()
        var userHAsh = HashMap<String, ChatUser>()
        var groupesUser = HashMap<String,Set<String>>()
        var sectionUsers = HashMap<String,Set<String>>()
        var schoolsUser = HashMap<String,Set<String>>()
        var schoolSessions = HashMap<String,Set<Int>>()
        var groupeSchools = HashMap<String,Set<Int>>()
    }

    /**
     * Returns at once; the request runs in viewModelScope, so it is cancelled when the ViewModel
     * is cleared.
     */
    fun updateChannel(channelID: String, users: ArrayList<Int>, ){

        viewModelScope.launch(Dispatchers.IO){
            try{
                val succeed = topicsRepository.updateChannelParticipants(channelID, users)
                updateSucceed.postValue(succeed)

            }catch (e: Throwable){
                val error = e.cause
                // Any throwable is turned into false, so the observer still gets an answer when
                // the request fails.
                updateSucceed.postValue(false)
            }
        }
    }


    /**
     * Must be called after TopicAdapter.userscope is filled and an account is logged in, because
     * it reads both without checks. The work runs on the calling thread and posts once at the end.
     */
    fun createSharingObjectList(context: Context){
        val sharings = ArrayList<SharingViewObjectPlus>()
        val groupsList = ArrayList<SharingViewObjectPlus>()
        val sectionsList = ArrayList<SharingViewObjectPlus>()
        val schoolsList = ArrayList<SharingViewObjectPlus>()
        val usersList = ArrayList<SharingViewObjectPlus>()

        val userscope = TopicAdapter.userscope
        val groups = userscope.chatUser.groups
        val schools = userscope.chatUser.schools
        val sections = userscope.chatUser.sections


        // The id-to-name maps are only ever added to and never cleared, so names from earlier
        // calls stay; a repeated id keeps its newest name.
        for (group in groups){
            groupesHash.put(group.id, group.name)
        }

        for (school in schools){
            schoolsHash.put(school.id, school.name)
        }

        for (session in sections.sortedBy { it.school_id }){
            sectionHash.put(session.id.toString(), session.name)
        }

        // Users are keyed by their id as a string, matching the string ids read from the section
        // arrays below.
        for (user in userscope.chatUser.users){
            userHAsh.put(user.id.toString(), user)
        }

        val tempSections = LinkedHashSet<Int>()//collects the section ids of the current school
        val tempSchools = LinkedHashSet<Int>()//collects the school ids of the current group

        val id = Global.getInstance().userManager.currentAccount.user.id

        // Only these three user-set maps are reset; schoolSessions and groupeSchools keep old
        // entries until the same id is written again.
        groupesUser.clear()
        sectionUsers.clear()
        schoolsUser.clear()

        val tempUsers = ArrayList<String>()

        // A group, school or section yields rows only if the tree has a matching entry: "GROUP"+id
        // at the top, "SCHOOL"+id inside that group and "SECTION"+id inside that school. A school
        // in the scope that is absent from every group tree never appears.
        for (group in groups){
            tempUsers.clear()
            val groupeObject = userscope.treeScope["GROUP"+group.id]
            if(groupeObject != null){
                // Rows are told apart by the second argument: 5 for groups, 2 for schools, 1 for
                // sections, 0 for users and 4 for header rows.
                groupsList.add(SharingViewObjectPlus(group.name, 5, group.id.toInt()))

                for (school in schools){
                    if (school != null){
                        // Cleared for each school so that ids gathered in another school do not
                        // carry over into this one.
                        tempUsers.clear()
                        val schoolObject = groupeObject.asJsonObject["SCHOOL"+school.id]
                        if (schoolObject != null){
                            schoolsList.add(
                                SharingViewObjectPlus(school.name, 2, school.id.toInt(), parentId = school.group_id)
                            )

                            // Every section in the scope is tested against this school, so a
                            // section appears once for each school whose tree holds its key.
                            for (session in sections){
                                var sessionObject : JsonObject? = null
                                val nextsessionObject = schoolObject.asJsonObject["SECTION"+session.id]
                                    if (nextsessionObject != null)
                                            sessionObject = nextsessionObject.asJsonObject

                                val VALIDSECTION = session != null && sessionObject != null
                                if (VALIDSECTION ) {
                                    sectionsList.add(
                                        SharingViewObjectPlus(
                                            session.name,
                                            1,
                                            session.id,
                                            parentId = session.school_id
                                        )
                                    )
                                    Log.e("VALIDE SECTION", "VALIDSECTION id + "+session.id)

                                    val sectionName = sectionHash[session.id.toString()].toString()
                                    // Each section's users follow a header row with its name, so
                                    // usersList reads as a header, its users, the next header, and
                                    // so on.
                                    usersList.add(SharingViewObjectPlus(sectionName, 4))


                                    // The section object must carry all five id arrays; ids in
                                    // them that have no matching user are skipped.
                                    for (uid in sessionObject!!.getAsJsonArray("guardianIds")){

                                        val user = userHAsh.get(uid.asString)

                                        if(user != null){
                                            // A missing avatar is replaced in the shared ChatUser
                                            // object itself, which lets the avatar!! in the row
                                            // below succeed.
                                            if (user.avatar == null) user.avatar = ""

                                            // Children, the logged-in account and users with chat
                                            // turned off are left out of the visible list, yet
                                            // the `tempUsers.add` below still adds them, so the id
                                            // sets include them.
                                            if(!"child".toLowerCase().equals(user.type.toLowerCase()) && (Integer.parseInt(id) != user!!.id) && (user.chatUserOptions.jsonb.chatEnabled)) {
                                                // The name is the first and last name joined by a
                                                // space, with its first letter capitalized. Guardian
                                                // rows show the user's own type, while the other
                                                // four loops label the row with a localized role
                                                // string. Integer.parseInt throws if the account id
                                                // is not numeric.
                                                usersList.add(SharingViewObjectPlus((user.firstname + " " + user.lastname).capitalize(), 0, user.id!!, user.avatar!!, true, 0, typeString = user.type, jobTitle = user.job_title, position_cd = user.position_cd, family = user.family))
                                            }
                                            tempUsers.add(user.id.toString())
                                        }
                                    }

                                    // Uses the same filter and id collection as the guardian loop,
                                    // with the teacher label.
                                    for (uid in sessionObject.getAsJsonArray("teacherIds")){

                                        val user = userHAsh.get(uid.asString)

                                        if(user != null) {
                                            if (user.avatar == null) user.avatar = ""

                                            if(!"child".toLowerCase().equals(user.type.toLowerCase()) && (Integer.parseInt(id) != user!!.id) && (user.chatUserOptions.jsonb.chatEnabled)) {
                                                usersList.add(SharingViewObjectPlus((user.firstname + " " + user.lastname).capitalize(), 0, user.id!!, user.avatar!!,  true, 0, typeString = context.resources.getString(R.string.teacher), jobTitle = user.job_title, position_cd = user.position_cd, family = user.family))
                                            }

                                            tempUsers.add(user.id.toString())
                                        }
                                    }

                                    // The director, coordinator and sponsor loops repeat the
                                    // pattern with their own labels, so one user can get a row
                                    // under several roles.
                                    for (uid in sessionObject.getAsJsonArray("directorIds")){

                                        val user = userHAsh.get(uid.asString)

                                        if(user != null) {
                                            if (user.avatar == null) user.avatar = ""

                                            if(!"child".toLowerCase().equals(user.type.toLowerCase()) && (Integer.parseInt(id) != user!!.id) && (user.chatUserOptions.jsonb.chatEnabled)) {
                                                usersList.add(SharingViewObjectPlus((user.firstname + " " + user.lastname).capitalize(), 0, user.id!!, user.avatar!!, true, 0, typeString = context.resources.getString(R.string.director), jobTitle = user.job_title, position_cd = user.position_cd, family = user.family))
                                            }

                                            tempUsers.add(user.id.toString())
                                        }
                                    }
                                    for (uid in sessionObject.getAsJsonArray("coordinatorIds")){

                                        val user = userHAsh.get(uid.asString)

                                        if(user != null) {
                                            if (user.avatar == null) user.avatar = ""

                                            if(!"child".toLowerCase().equals(user.type.toLowerCase()) && (Integer.parseInt(id) != user!!.id) && (user.chatUserOptions.jsonb.chatEnabled)) {
                                                usersList.add(SharingViewObjectPlus((user.firstname + " " + user.lastname).capitalize(), 0, user.id!!, user.avatar!!,  true, 0, typeString = context.resources.getString(R.string.coordinator), jobTitle = user.job_title, position_cd = user.position_cd, family = user.family))
                                            }

                                            tempUsers.add(user.id.toString())
                                        }
                                    }

                                    for (uid in sessionObject.getAsJsonArray("sponsorIds")){

                                        val user = userHAsh.get(uid.asString)

                                        if(user != null) {
                                            if (user.avatar == null) user.avatar = ""

                                            if(!"child".toLowerCase().equals(user.type.toLowerCase()) && (Integer.parseInt(id) != user!!.id) && (user.chatUserOptions.jsonb.chatEnabled)) {
                                                usersList.add(SharingViewObjectPlus((user.firstname + " " + user.lastname).capitalize(), 0, user.id!!, user.avatar!!,  true, 0, typeString = context.resources.getString(R.string.sponsor), jobTitle = user.job_title, position_cd = user.position_cd, family = user.family))
                                            }

                                            tempUsers.add(user.id.toString())
                                        }
                                    }
                                    // The count includes duplicates; a user listed under two roles
                                    // is counted twice here but kept once in the set below. For
                                    // example, ["12","15","12"] logs 3 and stores {"12","15"}.
                                    Log.e("NB USERS IN SECTION ", "NB USERS  + " + tempUsers.size)

                                    val uniqueUserId = LinkedHashSet<String>()
                                    uniqueUserId.addAll(tempUsers)
                                    sectionUsers.put(session.id.toString(), uniqueUserId)

                                    // The first section of a school stores its set directly. Later
                                    // sections build a new set instead of adding into the stored
                                    // one, because that first set is also the section's entry in
                                    // sectionUsers and would change along with it. For example, a
                                    // stored {3,4} plus a new section {4,7} gives {4,7,3}, with
                                    // the newest ids first.
                                    if (schoolsUser[school.id].isNullOrEmpty()){
                                        schoolsUser.put(school.id, uniqueUserId)
                                    }else {
                                        val holder = schoolsUser[school.id.toString()]
                                        val newHolder = LinkedHashSet<String>()
                                        newHolder.addAll(uniqueUserId)
                                        newHolder.addAll(holder!!)
                                        schoolsUser.remove(school.id.toString())
                                        schoolsUser.put(school.id.toString(), newHolder)
                                    }

                                    tempUsers.clear()

                                    // Records the section for schoolSessions; the set is emptied
                                    // after each school.
                                    tempSections.add(session.id)
                                }
                            }

                            val uniqueSessionsId = LinkedHashSet<Int>()
                            uniqueSessionsId.addAll(tempSections)
                            tempSections.clear()
                            // put replaces any earlier set for this school id, so a school reached
                            // through several groups keeps only the sections found in the last
                            // group walked.
                            schoolSessions.put(school.id, uniqueSessionsId)

                            // Collects the schools found in this group's tree for groupeSchools.
                            tempSchools.add(school.id.toInt())
                        }

                        // This runs for every school, but only a school present in the group tree
                        // adds its stored users to the group's user set.
                        val uniqueSchoolsId = LinkedHashSet<String>()

                        val holderSchools = schoolsUser[school.id]
                        if (schoolObject != null && holderSchools != null && !holderSchools.isEmpty()) {

                            uniqueSchoolsId.addAll(holderSchools)
                        }

                        // Runs once for each school even when the school is absent from the tree,
                        // so a group with no matching schools still gets an entry holding an empty
                        // set. Later sets are merged new-then-old, as for schools.
                        if (groupesUser[group.id].isNullOrEmpty()){
                            groupesUser.put(group.id, uniqueSchoolsId)
                        }else {
                            val holderGroup = groupesUser[group.id.toString()]
                            val newHolder = LinkedHashSet<String>()
                            newHolder.addAll(uniqueSchoolsId)
                            newHolder.addAll(holderGroup!!)
                            groupesUser.remove(group.id.toString())
                            groupesUser.put(group.id.toString(), newHolder)
                        }
                    }
                }

                // Copied into a fresh set because tempSchools is reused for the next group.
                val tempSchoolCorrection = LinkedHashSet<Int>()
                tempSchoolCorrection.addAll(tempSchools)
                tempSchools.clear()

                groupeSchools.put(group.id, tempSchoolCorrection)  //Associate the schools to the group
            }
        }

        // Header labels come from resources. When the app check on Global returns true, the groups
        // and sections headers take other strings and the schools header stays the same.
        var groupName = context.getString(R.string.groups)
        var schoolsName = context.getString(R.string.schools)
        var sectionsName = context.getString(R.string.sections)

        val globalInstance = Global.getInstance()
        if (globalInstance.isFamilizzApp()) {
            groupName = context.getString(R.string.groupement)//organization
            schoolsName = context.getString(R.string.schools)
            sectionsName = context.getString(R.string.groups)
        }

        // Final order is the groups header and groups, the schools header and schools, the
        // sections header and sections, then all section user blocks. Items within each block keep
        // the scope's order.
        sharings.add(SharingViewObjectPlus(groupName, 4))
        sharings.addAll(groupsList)
        sharings.add(SharingViewObjectPlus(schoolsName, 4))
        sharings.addAll(schoolsList)
        sharings.add(SharingViewObjectPlus(sectionsName, 4))
        sharings.addAll(sectionsList)
        sharings.addAll(usersList)

        // postValue allows this to run off the main thread; observers get the list on the main
        // thread, and a second post before delivery replaces the first.
        sharingsList.postValue(sharings)
    }
}
